// Stand-in for the platform's kd.bos.fileservice.extension.FileServiceExtFactory: public paths are the storage paths.
package kd.bos.fileservice.extension;

public class FileServiceExtFactory {
    private static volatile FileServiceExt imageExt = path -> path;

    public static FileServiceExt getImageFileServiceExt() {
        return imageExt;
    }

    public static void setImageFileServiceExt(FileServiceExt ext) {
        imageExt = ext == null ? path -> path : ext;
    }
}
