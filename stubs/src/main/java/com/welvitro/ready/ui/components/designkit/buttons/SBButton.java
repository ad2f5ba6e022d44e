// Stand-in for the host platform's design-kit button, built by SBButtonBuilder.
package com.welvitro.ready.ui.components.designkit.buttons;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SBButton extends JButton {
    /**
     * The icon of the path, in the given size when one is given.
     */
    public static Icon resolveIconFromImagePath(ImagePath iconPath, Dimension size) {
        ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(iconPath);
        return icon == null || size == null ? icon
                : new ImageIcon(icon.getImage().getScaledInstance(size.width, size.height, java.awt.Image.SCALE_SMOOTH));
    }
}
