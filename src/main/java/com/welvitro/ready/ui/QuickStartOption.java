/*
 * Immutable description of one quick-start choice: a required title and description, an optional
 * icon, a button label that defaults to "Select", and a pro flag. Every convenience constructor
 * funnels into the five-argument one, which applies the checks and defaults.
 */
package com.welvitro.ready.ui;

import java.util.Objects;

import javax.swing.Icon;

public class QuickStartOption {
    private final String title;
    private final String description;
    private final boolean proFeature;
    private final String buttonLabel;
    private final Icon icon;

    public QuickStartOption(String title, String description, String buttonLabel) {
        this(title, description, null, buttonLabel, false);
    }

    public QuickStartOption(String title, String description, Icon icon) {
        this(title, description, icon, null, false);
    }

    public QuickStartOption(String title, String description, Icon icon, String buttonLabel) {
        this(title, description, icon, buttonLabel, false);
    }

    public QuickStartOption(String title, String description, String buttonLabel, boolean proFeature) {
        this(title, description, null, buttonLabel, proFeature);
    }

    public QuickStartOption(String title, String description) {
        this(title, description, null, "Select", false);
    }

    public QuickStartOption(String title, String description, Icon icon, String buttonLabel, boolean proFeature) {
        // A null title or description throws NullPointerException at construction, so the getters
        // never return null for them.
        this.title = Objects.requireNonNull(title);
        this.description = Objects.requireNonNull(description);
        this.icon = icon;
        // A null label falls back to "Select", e.g. the (title, description, icon) form passes
        // null and ends up with "Select".
        this.buttonLabel = buttonLabel != null ? buttonLabel : "Select";
        this.proFeature = proFeature;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isProFeature() {
        return proFeature;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public Icon getIcon() {
        return icon;
    }
}
