// Stand-in for the host platform's XSLT extension functions of the reports: fs:decode(name) gives back a name
// that FilenameSupport encoded, and su:replace(text, target, replacement) replaces plain text.
package com.eviware.soapui.support;

import java.util.function.Function;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Both functions come from one factory that declares every argument and the result a single
 * string; a call hands the string value of each argument's first item, in order, to the lambda.
 */
public class SaxonUtils {
    public static final String FILENAME_SUPPORT_NAMESPACE = "http://eviware.com/soapui/filename-support";
    public static final String STRING_UTILS_NAMESPACE = "http://eviware.com/soapui/string-utils";

    public static final ExtensionFunctionDefinition FILENAME_SUPPORT_DECODE = function(FILENAME_SUPPORT_NAMESPACE, "decode", 1,
            args -> FilenameSupport.decode(args[0]));
    public static final ExtensionFunctionDefinition STRING_UTILS_REPLACE = function(STRING_UTILS_NAMESPACE, "replace", 3,
            args -> args[0].replace(args[1], args[2]));

    private static ExtensionFunctionDefinition function(String namespace, String name, int arity, Function<String[], String> body) {
        return new ExtensionFunctionDefinition() {
            @Override
            public StructuredQName getFunctionQName() {
                return new StructuredQName("", namespace, name);
            }

            @Override
            public SequenceType[] getArgumentTypes() {
                SequenceType[] types = new SequenceType[arity];
                java.util.Arrays.fill(types, SequenceType.SINGLE_STRING);
                return types;
            }

            @Override
            public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
                return SequenceType.SINGLE_STRING;
            }

            @Override
            public ExtensionFunctionCall makeCallExpression() {
                return new ExtensionFunctionCall() {
                    @Override
                    public Sequence call(XPathContext context, Sequence[] arguments) throws XPathException {
                        String[] values = new String[arguments.length];
                        for (int i = 0; i < arguments.length; i++) {
                            values[i] = arguments[i].head().getStringValue();
                        }
                        return new StringValue(body.apply(values));
                    }
                };
            }
        };
    }
}
