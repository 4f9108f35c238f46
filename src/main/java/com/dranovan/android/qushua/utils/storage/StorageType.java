package com.dranovan.android.qushua.utils.storage;

/**
 * Kinds of files the app writes; each kind has its own folder under the storage root.
 */
public enum StorageType {
    TYPE_FILE("file");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
