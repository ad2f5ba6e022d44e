/*
 * Maps an XML schema simple type to a handler that configures a formatted text field with a
 * formatter, column width, tooltip and optional edit action. Factory.getTypeHandler switches on
 * the primitive type's builtin code: the date and time family and anyURI get a SimpleTypeHandler
 * backed by a new XmlBeans value, and float, double and decimal get a NumberTypeHandler whose
 * width comes from the nearest builtin ancestor. Any other type gets null. SimpleTypeHandler
 * checks text by setting it on the XmlBeans value and, when that is rejected, keeps it as an
 * XmlString. NumberTypeHandler uses Swing's NumberFormatter with bounds taken from the min and max
 * facets. Both treat empty text as null when the field is optional.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDateTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectMonthDayAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectTimeAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SelectYearMonthAction;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.actions.SetDurationAction;

import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlAnyURI;
import org.apache.xmlbeans.XmlDate;
import org.apache.xmlbeans.XmlDateTime;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlGDay;
import org.apache.xmlbeans.XmlGMonth;
import org.apache.xmlbeans.XmlGMonthDay;
import org.apache.xmlbeans.XmlGYear;
import org.apache.xmlbeans.XmlGYearMonth;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlTime;

public interface ContentTypeHandler {

    JFormattedTextField.AbstractFormatter getFormatter();

    int getColumns();

    /**
     * Implementations here return the raw text when parsing throws ParseException.
     */
    Object getValue(String textValue);

    Action getEditAction();

    String getTooltip();

    /**
     * Implementations here fall back to the value's toString, or null, when formatting throws
     * ParseException.
     */
    String getString(Object value);

    void setDefaultValue(String defaultValue);

    class Factory {
        /**
         * Returns null when the type has no primitive type or its primitive type matches no case,
         * for example xs:string or xs:boolean.
         */
        public static ContentTypeHandler getTypeHandler(SchemaType schemaType, boolean isOptional, ContentEditor typeEditorComponent) {
            ContentTypeHandler result = null;

            var primitiveType = schemaType.getPrimitiveType();
            if (primitiveType != null) {
                switch (primitiveType.getBuiltinTypeCode()) {
                    // nothing for subclasses of DateTime, since these are of same primitiveType
                    case SchemaType.BTC_DATE_TIME:
                        // Each date and time case pairs a column width and a tooltip with a
                        // selection action bound to the same editor.
                        return new ContentTypeHandler.SimpleTypeHandler(XmlDateTime.Factory.newInstance(), isOptional, 25, "DateTime : YYYY-MM-DDThh:mm:ss.sss: with optional timezone +/-HH:MM\n"
                                + "Examples: 2001-07-05T12:23:01.0002, 1654-10-15T11:00+06:00", new SelectDateTimeAction(typeEditorComponent));
                    case SchemaType.BTC_TIME:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlTime.Factory.newInstance(), isOptional, 12, "Time : hh:mm:ss.sss with optional timezone +/-HH:MM\n"
                                + "Examples: 15:02, 18:01:01+06:00", new SelectTimeAction(typeEditorComponent));
                    case SchemaType.BTC_DURATION:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlDuration.Factory.newInstance(), isOptional, 15, "Duration : PnYn MnDTnH nMnS, for example P10Y0M0D for a duration of 10 years",
                                new SetDurationAction(typeEditorComponent));
                    case SchemaType.BTC_DATE:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlDate.Factory.newInstance(), isOptional, 20, "Date : YYYY-MM-DD with optional timezone +/-HH:MM\n"
                                + "Examples: 1999-01-07, 2002-02-02+05:00", new SelectDateAction(typeEditorComponent));
                    case SchemaType.BTC_G_YEAR_MONTH:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlGYearMonth.Factory.newInstance(), isOptional, 10, "YearMonth : YYYY-MM with optional timezone +/-HH:MM\n"
                                + "Examples: 2002-12, 1999-01+01:00", new SelectYearMonthAction(typeEditorComponent));
                    case SchemaType.BTC_G_YEAR:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlGYear.Factory.newInstance(), isOptional, 7, "Year : YYYY with optional timezone +/-HH:MM\n"
                                + "Examples: 2002, 1999+01:00", new SelectYearAction(typeEditorComponent));
                    case SchemaType.BTC_G_MONTH_DAY:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlGMonthDay.Factory.newInstance(), isOptional, 9, "MonthDay : --MM-DD with optional timezone +/-HH:MM\n"
                                + "Examples: --12-01, --01-12-05:00", new SelectMonthDayAction(typeEditorComponent));
                    case SchemaType.BTC_G_DAY:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlGDay.Factory.newInstance(), isOptional, 8, "Day : ---DD with optional timezone +/-HH:MM\n"
                                + "Examples: ---07, ---12+06:00", new SelectDayAction(typeEditorComponent));
                    case SchemaType.BTC_G_MONTH:
                        return new ContentTypeHandler.SimpleTypeHandler(XmlGMonth.Factory.newInstance(), isOptional, 8, "Month : --MM with optional timezone +/-HH:MM\n"
                                + "Examples: --07, --12+06:00", new SelectMonthAction(typeEditorComponent));

                    // nothing for subclasses or BTC_ANY_URI, since these are of same primitiveType
                    case SchemaType.BTC_ANY_URI:
                        // anyURI gets neither an edit action nor an example tooltip.
                        return new ContentTypeHandler.SimpleTypeHandler((XmlAnySimpleType) XmlAnyURI.Factory.newInstance(), isOptional, 20, "anyURI", null);

                    // nothing for subclasses or BTC_DECIMAL, since these are same type..
                    case SchemaType.BTC_FLOAT:
                    case SchemaType.BTC_DOUBLE:
                    case SchemaType.BTC_DECIMAL:
                        var columns = 15;
                        // The width comes from the nearest builtin ancestor, so a type restricting
                        // xs:byte gives 4 columns and xs:unsignedShort gives 6. xs:float,
                        // xs:double and xs:short match no case and keep the default of 15.
                        switch (closestBuiltin(schemaType).getBuiltinTypeCode()) {
                            case SchemaType.BTC_LONG:
                                columns = 12;
                                break;
                            case SchemaType.BTC_INT:
                                columns = 12;
                                break;
                            case SchemaType.BTC_DECIMAL:
                                columns = 12;
                                break;
                            case SchemaType.BTC_INTEGER:
                                columns = 12;
                                break;
                            case SchemaType.BTC_BYTE:
                                columns = 4;
                                break;
                            case SchemaType.BTC_POSITIVE_INTEGER:
                                columns = 12;
                                break;
                            case SchemaType.BTC_NON_POSITIVE_INTEGER:
                                columns = 12;
                                break;
                            case SchemaType.BTC_NEGATIVE_INTEGER:
                                columns = 12;
                                break;
                            case SchemaType.BTC_NON_NEGATIVE_INTEGER:
                                columns = 12;
                                break;
                            case SchemaType.BTC_UNSIGNED_INT:
                                columns = 12;
                                break;
                            case SchemaType.BTC_UNSIGNED_SHORT:
                                columns = 6;
                                break;
                            case SchemaType.BTC_UNSIGNED_BYTE:
                                columns = 4;
                                break;
                            case SchemaType.BTC_UNSIGNED_LONG:
                                columns = 12;
                                break;
                        }
                        // The number handler gets no edit action.
                        result = new ContentTypeHandler.NumberTypeHandler(schemaType, schemaType.newValue(null), isOptional, null, columns);
                        break;
                }
            }
            return result;
        }

        /**
         * Walks up base types until it reaches a builtin one; the inner switch in getTypeHandler
         * uses that builtin's code.
         */
        private static SchemaType closestBuiltin(SchemaType sType) {
            while (!sType.isBuiltinType()) {
                sType = sType.getBaseType();
            }
            return sType;
        }
    }

    class SimpleTypeHandler implements ContentTypeHandler {
        /**
         * Reused as the parser on every stringToValue call; its string value is what the field
         * shows afterwards.
         */
        final XmlAnySimpleType simpleType;
        private DefaultFormatter formatter;
        final boolean isOptional;
        private final String tooltip;
        private final int columns;
        private final Action editAction;
        String defaultValue;
        /**
         * Non-null only while the last text was rejected by simpleType; it holds that text so the
         * field can still show it.
         */
        XmlString alternativeValue;

        public SimpleTypeHandler(XmlAnySimpleType simpleType, boolean isOptional, int columns, String tooltip, Action editAction) {
            this.simpleType = simpleType;
            this.isOptional = isOptional;
            this.columns = columns;
            this.editAction = editAction;
            // A null tooltip stays null; other text is passed through StringUtils.toHtml.
            this.tooltip = tooltip == null ? null : StringUtils.toHtml(tooltip);

            formatter = new DefaultFormatter() {
                @Override
                public Object stringToValue(String string) throws ParseException {
                    // Empty text in an optional field returns null and leaves both stored values
                    // unchanged.
                    if (isEmptyAndNullAllowed(string)) {
                        return null;
                    }

                    // Cleared first so that text which now parses is not hidden behind an earlier
                    // rejected entry.
                    alternativeValue = null;
                    try {
                        // This throws when the text does not fit the type; for "abc" in a date
                        // field the catch stores "abc" in alternativeValue, and valueToString then
                        // returns "abc".
                        simpleType.setStringValue(string);
                    } catch (Exception e) {
                        if (alternativeValue == null) {
                            alternativeValue = (XmlString) SimpleTypeHandler.this.simpleType.changeType(XmlString.type);
                        }
                        alternativeValue.setStringValue(string);
                    }

                    // The parsed state lives in simpleType or alternativeValue rather than in the
                    // return value, so a successful parse yields null.
                    return null;
                }

                @Override
                public String valueToString(Object ob) throws ParseException {
                    // The argument is ignored; the result reflects the last text passed to
                    // stringToValue.
                    return alternativeValue != null ? alternativeValue.getStringValue() : simpleType.getStringValue();
                }

                private boolean isEmptyAndNullAllowed(String string) {
                    return StringUtils.isNullOrEmpty(string) && isOptional;
                }
            };

            // With this set, every edit that parses is committed at once instead of waiting for
            // focus loss or Enter.
            formatter.setCommitsOnValidEdit(true);
        }

        @Override
        public int getColumns() {
            return columns;
        }

        @Override
        public Action getEditAction() {
            return editAction;
        }

        @Override
        public JFormattedTextField.AbstractFormatter getFormatter() {
            return formatter;
        }

        @Override
        public String getTooltip() {
            return tooltip;
        }

        @Override
        public Object getValue(String textValue) {
            try {
                // Because stringToValue records the text as a side effect, a successful call
                // returns null and the text is read back through getString.
                return formatter.stringToValue(textValue);
            } catch (ParseException e) {
                return textValue;
            }
        }

        @Override
        public String getString(Object value) {
            try {
                return formatter.valueToString(value);
            } catch (ParseException e) {
                return value == null ? null : value.toString();
            }
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    class NumberTypeHandler implements ContentTypeHandler {
        private NumberFormatter formatter;
        final SchemaType schemaType;
        final boolean isOptional;
        String defaultValue;
        private Action editAction;
        private final int columns;

        public NumberTypeHandler(SchemaType schemaType, XmlAnySimpleType simpleType, boolean isOptional, Action editAction, int columns) {
            this.schemaType = schemaType;
            this.isOptional = isOptional;
            this.editAction = editAction;
            this.columns = columns;

            formatter = new NumberFormatter() {
                @Override
                public Object stringToValue(String string) throws ParseException {
                    // check if empty and allowed
                    return StringUtils.isNullOrEmpty(string) && isOptional ? null : super.stringToValue(string);
                }
            };
            formatter.setCommitsOnValidEdit(true);

            // The maxInclusive facet takes precedence; only when it is missing is maxExclusive
            // used. The facet's string becomes the maximum, so maxInclusive 100 gives a maximum of
            // 100.
            var facet = schemaType.getFacet(SchemaType.FACET_MAX_INCLUSIVE);
            if (facet == null) {
                facet = schemaType.getFacet(SchemaType.FACET_MAX_EXCLUSIVE);
            }

            if (facet != null) {
                formatter.setMaximum(new BigDecimal(facet.getStringValue()));
            }

            // The minimum is chosen the same way, with minInclusive before minExclusive.
            facet = schemaType.getFacet(SchemaType.FACET_MIN_INCLUSIVE);
            if (facet == null) {
                facet = schemaType.getFacet(SchemaType.FACET_MIN_EXCLUSIVE);
            }

            if (facet != null) {
                formatter.setMinimum(new BigDecimal(facet.getStringValue()));
            }
        }

        public NumberFormatter getFormatter() {
            return formatter;
        }

        @Override
        public Action getEditAction() {
            return editAction;
        }

        @Override
        public int getColumns() {
            return columns;
        }

        @Override
        public String getTooltip() {
            // Builds a bracketed summary of the facets; with minInclusive 0 and maxInclusive 100
            // the result is "(0 - 100)", and with no facets it is "()".
            var tooltip = "(";
            var st = schemaType;
            var facet = st.getFacet(SchemaType.FACET_MIN_INCLUSIVE);
            if (facet == null) {
                facet = st.getFacet(SchemaType.FACET_MIN_EXCLUSIVE);
            }
            if (facet != null) {
                tooltip += facet.getStringValue();
            }
            facet = st.getFacet(SchemaType.FACET_MAX_INCLUSIVE);
            if (facet == null) {
                facet = st.getFacet(SchemaType.FACET_MAX_EXCLUSIVE);
            }
            if (facet != null) {
                tooltip += " - " + facet.getStringValue();
            }
            // Facets 10 and 11 are tried in that order, and the first one found is appended with
            // no separator.
            facet = st.getFacet(10);
            if (facet == null) {
                facet = st.getFacet(11);
            }
            if (facet != null) {
                tooltip += facet.getStringValue();
            }
            // Length facets are appended with no separator, a space and a colon, so minLength 1
            // and maxLength 5 alone give "( 1:5)".
            facet = st.getFacet(SchemaType.FACET_LENGTH);
            if (facet != null) {
                tooltip += facet.getStringValue();
            }
            facet = st.getFacet(SchemaType.FACET_MIN_LENGTH);
            if (facet != null) {
                tooltip += " " + facet.getStringValue();
            }
            facet = st.getFacet(SchemaType.FACET_MAX_LENGTH);
            if (facet != null) {
                tooltip += ":" + facet.getStringValue();
            }
            tooltip += ")";

            return tooltip;
        }

        @Override
        public Object getValue(String textValue) {
            try {
                // Callers get a parsed number, null for empty optional text, or the raw text when
                // parsing fails.
                return formatter.stringToValue(textValue);
            } catch (ParseException e) {
                return textValue;
            }
        }

        @Override
        public String getString(Object value) {
            try {
                return formatter.valueToString(value);
            } catch (ParseException e) {
                return value == null ? null : value.toString();
            }
        }

        @Override
        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
