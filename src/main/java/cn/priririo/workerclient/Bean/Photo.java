/*
 * Read-only holder of a single file id for a work photo.
 */
package cn.priririo.workerclient.Bean;

/**
 * 开工、完工照片
 */
public class Photo {
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
