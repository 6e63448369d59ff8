package com.util;

/**
 * One licence file, its name and its content, as handed to manageProviderMultipleLicense.
 */
public class FileToShare {

    private final String fileName;
    /**
     * The array is stored as passed and is not copied, so later changes by the caller show through
     * getFileData.
     */
    private final byte[] fileData;

    public FileToShare(String fileName, byte[] fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
