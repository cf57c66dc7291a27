/*
 * Event whose only data is a file name, set in the constructor and read back through getFileName.
 */
package com.peldalia.datalayer.events;

public class ArticleAttachmentDeletedEvent {

    private String fileName;

    public ArticleAttachmentDeletedEvent(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
