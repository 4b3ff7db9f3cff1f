/*
 * Stores print files from bytes or a stream, saves and looks up PrtAttach results, and loads
 * images by URL.
 */
package kd.bos.print.core.service;

import java.io.InputStream;

public interface IAttachmentService {
    String savePrtFile(String fileName, byte[] bytes);

    String savePrtFile(String fileName, InputStream in);

    void savePrtResult(PrtAttach prtAttach);

    PrtAttach getPrtAttach(String numberId);

    byte[] getImage(String imgUrl);
}
