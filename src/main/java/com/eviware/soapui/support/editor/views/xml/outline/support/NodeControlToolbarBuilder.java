/*
 * Builds a toolbar of eight buttons that drive node navigation in an outline tree table without
 * calling it directly. Each action creates a KEY_PRESSED event with a fixed key and modifier
 * combination and dispatches it to the table, so the table's own key handling does the collapsing,
 * expanding or selecting. The builder is also a PropertyChangeListener: when the editor's outline
 * table property changes, it switches to the new table, and later button clicks go there. Each
 * button also gets a border that appears while it has keyboard focus.
 */
package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.style.GlobalColors;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

public class NodeControlToolbarBuilder implements PropertyChangeListener {
	/**
	 * Target of every synthesized key event. It is read at click time, so replacing it in
	 * propertyChange also redirects buttons that were already built.
	 */
	private AbstractOutlineTreeTable outlineTable;
	/**
	 * Holds the toolbar from the most recent buildToolbar call.
	 */
	private JXToolBar toolbar;

	public NodeControlToolbarBuilder( AbstractOutlineTreeTable outlineTable ) {
		this.outlineTable = outlineTable;
	}

	public JXToolBar buildToolbar() {
		toolbar = UISupport.createToolbar();
		addToolbarButtons( toolbar );
		return toolbar;
	}

	/**
	 * The order of the calls here sets the left-to-right order on the toolbar. The focus
	 * decoration below walks the components already added, so it must run after the buttons; any
	 * component that is not a JButton is skipped.
	 */
	protected void addToolbarButtons( JXToolBar toolbar ) {
		toolbar.addFixed( UISupport.createToolbarButton( new CollapseChildrenAction(), ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new ExpandChildrenAction(),ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new CollapseSiblingsAction(),ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new ExpandSiblingsAction(),ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new NextSiblingAction() ,ButtonSize.EXTRA_SMALL));
		toolbar.addFixed( UISupport.createToolbarButton( new PreviousSiblingAction(),ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new ToParentAction(),ButtonSize.EXTRA_SMALL ));
		toolbar.addFixed( UISupport.createToolbarButton( new ToChildAction(),ButtonSize.EXTRA_SMALL ));

		Arrays.stream(toolbar.getComponents()).forEach(item -> {
			if (item instanceof JButton) {
				JButton button = (JButton) item;
				// Captured once per button, before any focus change, so focusLost can put back the
				// border the toolbar created.
				Border defaultBorder = button.getBorder();
				button.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
						// Gaining focus shows a 2-pixel line border in the highlight color. Losing
						// focus turns border painting off and restores the saved border.
						button.setBorderPainted(true);
						button.setBorder(BorderFactory.createLineBorder(GlobalColors.PARADISE_BEACH_WATER, 2));
					}

					@Override
					public void focusLost(FocusEvent e) {
						button.setBorderPainted(false);
						button.setBorder(defaultBorder);
					}
				});
			}
		});

	}

	/**
	 * The event carries the table as its source and the current time, and dispatchEvent delivers
	 * it synchronously, so the table reacts before the action returns. Only KEY_PRESSED is sent,
	 * with no KEY_TYPED or KEY_RELEASED, so only handling bound to key press responds.
	 */
	protected void fireKeyEvent( int modifiers, int keyCode, char keyChar ) {
		outlineTable.dispatchEvent( new KeyEvent( outlineTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				modifiers, keyCode, keyChar ) );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt ) {
		// Other property names are ignored. The new value is cast without a check, so it has to be
		// an AbstractOutlineTreeTable.
		if( evt.getPropertyName().equals( Editor.OUTLINE_TABLE_PROPERTY ) ) {
			outlineTable = ( AbstractOutlineTreeTable )evt.getNewValue();
		}
	}

	public final class CollapseChildrenAction extends AbstractAction {
		public CollapseChildrenAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/collapse_children.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Collapse all children of the current node (ALT-SHIFT-C)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// Both modifier masks are combined with bitwise OR into one modifiers value, and the
			// key char is the lowercase letter matching VK_C.
			fireKeyEvent( KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, KeyEvent.VK_C, 'c' );
		}
	}

	public final class ExpandChildrenAction extends AbstractAction {
		public ExpandChildrenAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/expand_children.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Expand all children of the current node (ALT-SHIFT-E)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			fireKeyEvent( KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK, KeyEvent.VK_E, 'e' );
		}
	}

	public final class CollapseSiblingsAction extends AbstractAction {
		public CollapseSiblingsAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/collapse_siblings.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Collapse all siblings of the current node (ALT-CTRL-C)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// Sibling actions use ALT-CTRL instead of ALT-SHIFT on the same C and E keys as the
			// child actions, so the modifiers alone tell the two apart.
			fireKeyEvent( KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK, KeyEvent.VK_C, 'c' );
		}
	}

	public final class ExpandSiblingsAction extends AbstractAction {
		public ExpandSiblingsAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/expand_siblings.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Expand all siblings of the current node (ALT-CTRL-E)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			fireKeyEvent( KeyEvent.ALT_MASK | KeyEvent.CTRL_MASK, KeyEvent.VK_E,'e' );
		}
	}

	public final class NextSiblingAction extends AbstractAction {
		public NextSiblingAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/next_sibling.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Selects the next sibling of the current node (ALT-DOWN)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// Arrow keys produce no character, so CHAR_UNDEFINED is passed as the key char.
			fireKeyEvent( KeyEvent.ALT_MASK, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED  );
		}
	}

	public final class PreviousSiblingAction extends AbstractAction {
		public PreviousSiblingAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/previous_sibling.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Selects the previous sibling or parent of the current node (ALT-UP)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			fireKeyEvent( KeyEvent.ALT_MASK, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED  );
		}
	}

	public final class ToParentAction extends AbstractAction {
		public ToParentAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/to_parent.svg" ));
			putValue( Action.SHORT_DESCRIPTION, "Selects the parent of the current node (ALT-LEFT)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			fireKeyEvent( KeyEvent.ALT_MASK, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED  );
		}
	}

	public final class ToChildAction extends AbstractAction {
		public ToChildAction() {
			putValue( Action.SMALL_ICON, ImagePath.themed("/to_child.svg" ));
			putValue( Action.SHORT_DESCRIPTION,
					"Selects the first child of the current node or the current node's sibling (ALT-RIGHT)" );
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// The fallback to a sibling named in the tooltip is not decided here; it depends on
			// how the table handles ALT-RIGHT.
			fireKeyEvent( KeyEvent.ALT_MASK, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED  );
		}
	}
}
