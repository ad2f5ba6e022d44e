/*
 * Pairs an HTTP status code with a reason phrase for display. from looks the phrase up in
 * HttpClient's English catalog and falls back to a localized message when the catalog has none,
 * while the package-private constructor takes the caller's text as is. Equality and hashing use
 * only the code, so two instances with different descriptions are equal.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.support.MessageSupport;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.impl.EnglishReasonPhraseCatalog;

public class CompleteHttpStatus {

    private static final MessageSupport messages = MessageSupport.getMessages(CompleteHttpStatus.class);
    private final int statusCode;

    private final String description;

    private CompleteHttpStatus(int statusCode) {
        this.statusCode = statusCode;
        String statusDescription = EnglishReasonPhraseCatalog.INSTANCE.getReason(statusCode, Locale.ENGLISH);
        if (StringUtils.isBlank(statusDescription)) {
            description = messages.get("CompleteHttpStatus.NoDescriptionForThisCode");
        } else {
            this.description = statusDescription;
        }
    }

    CompleteHttpStatus(int statusCode, String description) {
        this.description = description;
        this.statusCode = statusCode;
    }

    public static CompleteHttpStatus from(int statusCode) {
        return new CompleteHttpStatus(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return statusCode + " - " + description;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CompleteHttpStatus)) {
            return false;
        }
        if (((CompleteHttpStatus) object).statusCode == this.statusCode) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return statusCode;
    }
}
