/*
 * A JButton that, when its text is blank, also paints a second icon at the left of its inner area,
 * choosing a disabled, hovered or normal version. A mouse adapter sets the hover flag that the
 * icon choice reads. A resize listener, and any reset of the icons, recompute the icon-text gap so
 * that it fills the width left over after the text and the main icon. The preferred size grows by
 * the second icon's width only when there is no text, which matches when that icon is painted.
 */
package com.eviware.soapui.support.swing;

import com.eviware.soapui.model.Releasable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;

import org.apache.commons.lang3.StringUtils;

public class DualIconButton extends JButton {
	private Icon secondIcon;
	private Icon secondDisabledIcon;
	private Icon secondHoveredIcon;
	/**
	 * Set by ButtonHoverMouseAdapter and read by getIcon when the button is painted or sized.
	 */
	private boolean hovered;

	public DualIconButton( Icon secondIcon, Icon secondDisabledIcon, Icon secondHoveredIcon ) {
		this.secondIcon = secondIcon;
		this.secondDisabledIcon = secondDisabledIcon;
		this.secondHoveredIcon = secondHoveredIcon;
		addComponentListener( new ComponentAdapter() {

			@Override
			public void componentResized( ComponentEvent e ) {
				// Recomputed on every resize so that the gap follows the current width.
				setIconTextGap( getMaxIconTextGap( DualIconButton.this ) );
			}
		} );
		addMouseListener( new ButtonHoverMouseAdapter( this ) );
	}

	public DualIconButton() {
		this( null, null, null );
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered( boolean hovered ) {
		this.hovered = hovered;
	}

	/**
	 * gap = width - text width - main icon width - left and right insets, with a minimum of 4. For
	 * example, 100 - 40 - 16 - 5 - 5 = 34. Without a main icon its width counts as 0.
	 */
	private int getMaxIconTextGap( JButton button ) {
		Dimension prefSize = button.getSize();
		if( prefSize == null ) {
			return button.getIconTextGap();
		}

		int textWidth = 0;
		if( button.getText() != null ) {
			textWidth = button.getFontMetrics( button.getFont() ).stringWidth( button.getText() );
		}
		int iconWidth = button.getIcon() == null ? 0 : button.getIcon().getIconWidth();
		int textGap = prefSize.width - textWidth - iconWidth - button.getInsets().left
				- button.getInsets().right;
		return Math.max( textGap, 4 );
	}

	public void resetSecondaryIcons( Icon secondIcon, Icon secondDisabledIcon, Icon secondHoveredIcon ) {
		// A null argument keeps the current icon, so one version can be swapped by passing null
		// for the others, but no version can be cleared this way.
		this.secondIcon = secondIcon == null ? this.secondIcon : secondIcon;
		this.secondDisabledIcon = secondDisabledIcon == null ? this.secondDisabledIcon : secondDisabledIcon;
		this.secondHoveredIcon = secondHoveredIcon == null ? this.secondHoveredIcon : secondHoveredIcon;

		setIconTextGap( getMaxIconTextGap( this ) );
	}

	private Icon getIcon( JComponent c ) {
		// Disabled takes priority over hovered. A missing version falls back to secondIcon, so a
		// disabled button with no disabled icon shows the normal second icon.
		if( !c.isEnabled() && secondDisabledIcon != null ) {
			return secondDisabledIcon;
		}

		if( c.isEnabled() && isHovered() && secondHoveredIcon != null ) {
			return secondHoveredIcon;
		}

		return secondIcon;
	}

	@Override
	public Dimension getPreferredSize() {
		// With text present, the second icon is neither counted here nor painted.
		Dimension parentPrefSize = BasicGraphicsUtils.getPreferredButtonSize( this, getIconTextGap() );
		Icon icon = getIcon( this );
		if( icon != null && parentPrefSize != null && StringUtils.isBlank( getText() ) ) {
			return new Dimension( parentPrefSize.width + icon.getIconWidth(), parentPrefSize.height );
		}
		return parentPrefSize;
	}

	@Override
	public void paintComponent( Graphics graphics ) {
		super.paintComponent( graphics );
		Icon icon = getIcon( this );
		// Drawn after the standard painting so that it sits on top, and centered vertically: with
		// an inner height of 24 and an icon height of 16, it is drawn 4 pixels below the inner
		// top.
		if( icon != null && StringUtils.isBlank( getText() ) ) {
			Rectangle rect = new Rectangle();
			SwingUtilities.calculateInnerArea( this, rect );
			icon.paintIcon( this, graphics, rect.getLocation().x,
					rect.getLocation().y + ( rect.height - icon.getIconHeight() ) / 2 );
		}
	}

	/**
	 * Holds the button until release sets it to null; after that, hover events are ignored through
	 * the null checks.
	 */
	private static class ButtonHoverMouseAdapter extends MouseAdapter implements Releasable {
		private DualIconButton button;

		public ButtonHoverMouseAdapter( DualIconButton button ) {
			this.button = button;
		}

		@Override
		public void mouseEntered( MouseEvent mouseEvent ) {
			if( button != null ) {
				button.setHovered( true );
			}
		}

		@Override
		public void mouseExited( MouseEvent mouseEvent ) {
			if( button != null ) {
				button.setHovered( false );
			}
		}

		@Override
		public void release() {
			button = null;
		}
	}
}
