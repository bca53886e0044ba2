/*
 * Holds only the id the server gave one uploaded file.
 */
package cn.priririo.workerclient.Bean;

/**
 * 上传的文件（batchUpload 返回的 data.fileRecords，顺序同上传顺序）
 */
public class FileRecords {
    private String fileId;

    public String getFileId() {
        return fileId;
    }
}
