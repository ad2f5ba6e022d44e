// Stand-in for the host platform's form dialog type; no form dialog is in the build yet.
package com.eviware.x.impl.swing;

public abstract class SwingXFormDialog {
}
