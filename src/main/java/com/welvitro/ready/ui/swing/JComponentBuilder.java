/*
 * A fluent base for Swing component builders. Each with... call creates the component through
 * createComponent() on first use, applies one setter or listener, and returns the concrete builder
 * from getBuilder(), so calls chain without casts. build() hands the component out and forgets it,
 * so the next with... call starts a new component. Layout constraints are kept in a separate
 * field, and addTo() uses them when it adds the finished component to a parent.
 */
package com.welvitro.ready.ui.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public abstract class JComponentBuilder<T extends JComponent, B extends JComponentBuilder<T, B>> {

   private T component;
   /**
    * Set by subclasses through setConstraints. It survives build(), but it is cleared whenever a
    * new component is created.
    */
   private Object constraints;

   protected abstract T createComponent();

   protected abstract B getBuilder();

   protected void setConstraints(Object constraints){
      this.constraints = constraints;
   }

   /**
    * Creating the component also drops any constraints, so setConstraints only sticks when it is
    * called after the component exists, for example after a with... call in the same chain.
    */
   protected T getComponent() {
      if (component == null) {
         component = createComponent();
         constraints = null;
      }

      return component;
   }

   public B withName(String name) {
      getComponent().setName(name);

      return getBuilder();
   }

   public B withBorder(Border border) {
      getComponent().setBorder(border);

      return getBuilder();
   }

   public B withBackground(Color background) {
      getComponent().setBackground(background);

      return getBuilder();
   }

   public B withForeground(Color foreground) {
      getComponent().setForeground(foreground);

      return getBuilder();
   }

   public B withFont(Font font) {
      getComponent().setFont(font);

      return getBuilder();
   }

   public B withLayout(LayoutManager layout) {
      getComponent().setLayout(layout);

      return getBuilder();
   }

   public B withMouseListener(MouseListener mouseListener) {
      getComponent().addMouseListener(mouseListener);

      return getBuilder();
   }

   public B withPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
      getComponent().addPropertyChangeListener(propertyChangeListener);

      return getBuilder();
   }

   public B withFocusListener(FocusListener listener) {
      getComponent().addFocusListener(listener);

      return getBuilder();
   }

   public B withToolTipText(String text) {
      getComponent().setToolTipText(text);

      return getBuilder();
   }

   public B withCursor(Cursor cursor) {
      getComponent().setCursor(cursor);

      return getBuilder();
   }

   public B withComponentPopupMenu(JPopupMenu popup) {
      getComponent().setComponentPopupMenu(popup);

      return getBuilder();
   }

   public B withAlignmentX(float alignmentX) {
      getComponent().setAlignmentX(alignmentX);

      return getBuilder();
   }

   public B withAlignmentY(float alignmentY) {
      getComponent().setAlignmentY(alignmentY);

      return getBuilder();
   }

   public B withOpaque(boolean isOpaque) {
      getComponent().setOpaque(isOpaque);

      return getBuilder();
   }

   public T build() {
      T result = getComponent();
      component = null; // the next use of this builder starts with a fresh component

      return result;
   }

   /**
    * Reads the field before build(), so the current chain's constraints are used; with none set,
    * the parent's default placement applies.
    */
   public T addTo(Container parent) {
      return addTo(parent, constraints);
   }

   public T addTo(Container parent, Object constraints) {
      T result = build();

      // A null value uses parent.add(Component), which leaves placement to the parent's layout
      // manager.
      if (constraints == null) {
         parent.add(result);
      } else {
         parent.add(result, constraints);
      }

      return result;
   }
}
