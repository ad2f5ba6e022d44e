// Stand-in for the host platform's entry of a project's commit history.
package com.eviware.soapui.plugins.vcs;

import java.util.Date;

public class HistoryEntry {
    private final String commitId;
    private final String message;
    private final String author;
    private final Date date;

    public HistoryEntry(String commitId, String message, String author, Date date) {
        this.commitId = commitId;
        this.message = message;
        this.author = author;
        this.date = date;
    }

    public String getCommitId() {
        return commitId;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthor() {
        return author;
    }

    public Date getDate() {
        return date;
    }
}
