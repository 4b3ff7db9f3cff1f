// Stand-in for the platform's file service extension returned by FileServiceExtFactory.getImageFileServiceExt().
package kd.bos.fileservice.extension;

public interface FileServiceExt {
    String getRealPath(String path);
}
