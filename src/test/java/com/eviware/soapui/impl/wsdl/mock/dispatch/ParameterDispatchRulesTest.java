/*
 * Tests parameter-based mock dispatch. The tests record rules from requests, reorder and remove
 * rules, and confirm each change persists by building a fresh rule engine from the same action
 * config. Requests are faked with a dynamic proxy over HttpServletRequest that answers only five
 * methods. The last test covers the unlicensed path. There the dispatcher answers with the default
 * response even when a rule matches, and its editor shows a trial prompt.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.ui.ReadyApiTestApp;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParameterDispatchRulesTest {
    /**
     * Builds a GET /pets mock request from a raw query string. Splitting with limit -1 keeps empty
     * values: "tag=" gives ["tag", ""], while a bare "tag" gives ["tag"]; both map to "". So
     * "kind=dog&tag=" becomes {kind: [dog], tag: [""]}, kept in query order by the LinkedHashMap.
     */
    private static RestMockRequest request(String query) {
        Map<String, String[]> parameters = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] nameAndValue = pair.split("=", -1);
            parameters.put(nameAndValue[0], new String[]{nameAndValue.length > 1 ? nameAndValue[1] : ""});
        }
        // Any method outside the five listed throws UnsupportedOperationException naming it, so an
        // unexpected call from the code under test fails the test at once.
        HttpServletRequest httpRequest = (HttpServletRequest) Proxy.newProxyInstance(
                ParameterDispatchRulesTest.class.getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getParameterMap" -> parameters;
                    case "getQueryString" -> query;
                    case "getMethod" -> "GET";
                    case "getRequestURI" -> "/pets";
                    case "getHeaderNames" -> Collections.emptyEnumeration();
                    default -> throw new UnsupportedOperationException(method.getName());
                });
        return new RestMockRequest(httpRequest, "");
    }

    /**
     * Takes alternating names and values, each value wrapped in a one-element array; an odd number
     * of arguments throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static Map<String, String[]> parameters(String... nameValues) {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            map.put(nameValues[i], new String[]{nameValues[i + 1]});
        }
        return map;
    }

    private static List<String> ruleNames(ParameterRuleEngine engine) {
        return engine.getRuleList().stream().map(ParameterRule::getRuleName).toList();
    }

    @Test
    void aRecordedRequestBecomesARuleThatCoversExactlyItsParametersAndIsKeptInTheConfig() {
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), null);
        RestMockResponse response = action.addNewMockResponse("Response 1");
        ParameterRuleEngine engine = action.getParameterRuleEngine(new RestParameterDispatcherContext(action));

        // Recording renames the given response after the query and adds a rule named with the
        // query itself.
        engine.createRuleFor(request("kind=dog&tag="), response);

        assertEquals("For kind=dog&tag=", response.getName());
        ParameterRule rule = engine.getRuleList().get(0);
        assertEquals("kind=dog&tag=", rule.getRuleName());
        assertEquals("For kind=dog&tag=", rule.getReturnResponseName());
        // Per the assertion, the concrete value of kind becomes an EQUALS condition and the empty
        // tag value an EXISTS condition, in query order.
        assertEquals(List.of(ParameterOperation.EQUALS, ParameterOperation.EXISTS),
                rule.getConditionList().stream().map(ParameterCondition::getOperation).toList());
        // The rule matches only its exact parameter set: a missing tag, an extra page parameter or
        // a different kind value each fail to match.
        assertTrue(engine.hasRuleFor(parameters("kind", "dog", "tag", "")));
        assertFalse(engine.hasRuleFor(parameters("kind", "dog")));
        assertFalse(engine.hasRuleFor(parameters("kind", "dog", "tag", "", "page", "2")));
        assertFalse(engine.hasRuleFor(parameters("kind", "cat", "tag", "")));

        // A second engine built from the same action reads its rules back from the config, which
        // shows the recording was stored there and not only in memory.
        ParameterRuleEngine reloaded = action.getParameterRuleEngine(new RestParameterDispatcherContext(action));
        assertEquals(List.of("kind=dog&tag="), ruleNames(reloaded));
        assertTrue(reloaded.hasRuleFor(parameters("kind", "dog", "tag", "")));
    }

    @Test
    void movingARuleMovesItInTheListAndInTheConfig() {
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), null);
        ParameterRuleEngine engine = action.getParameterRuleEngine(new RestParameterDispatcherContext(action));
        engine.addRule("A");
        engine.addRule("B");
        engine.addRule("C");

        // Moving index 0 to index 2 in [A, B, C] gives [B, C, A]; removing the new first rule B
        // then leaves [C, A], in the engine and in a reloaded one.
        engine.reorderRulePosition(0, 2);
        assertEquals(List.of("B", "C", "A"), ruleNames(engine));
        engine.removeRule(engine.getRuleList().get(0));
        assertEquals(List.of("C", "A"), ruleNames(engine));
        assertEquals(List.of("C", "A"),
                ruleNames(action.getParameterRuleEngine(new RestParameterDispatcherContext(action))));
    }

    @Test
    void removingARecordedRuleRemovesThatRuleFromTheConfig() {
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), null);
        ParameterRuleEngine engine = action.getParameterRuleEngine(new RestParameterDispatcherContext(action));
        engine.createRuleFor(request("kind=dog"), action.addNewMockResponse("Response 1"));
        engine.createRuleFor(request("kind=dog&tag=x"), action.addNewMockResponse("Response 2"));

        // For the reloaded list to be only "kind=dog", the rule at index 0 must be the one
        // recorded second, "kind=dog&tag=x".
        engine.removeRule(engine.getRuleList().get(0));
        assertEquals(List.of("kind=dog"),
                ruleNames(action.getParameterRuleEngine(new RestParameterDispatcherContext(action))));
    }

    @Test
    void withoutALicenceTheDispatcherAnswersTheDefaultResponseAndItsEditorOffersATrial() throws Exception {
        ReadyApiTestApp.app();
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), null);
        RestMockResponse matching = action.addNewMockResponse("Dogs");
        RestMockResponse fallback = action.addNewMockResponse("Default");
        action.setDefaultResponse("Default");
        // The factory builds the dispatcher straight from the action, which already has both
        // responses and Default as its default response.
        RestParameterDispatcher dispatcher = new RestParameterDispatcher.Factory().build(action);
        ParameterDispatcherRule rule = (ParameterDispatcherRule) dispatcher.addRule("Dogs only");
        rule.addCondition(ParameterType.QUERY, "kind", "dog", ParameterOperation.EQUALS);
        rule.setReturnResponseName("Dogs");
        // Evaluating the rule directly shows its condition matches kind=dog, so the default
        // response returned below does not come from a non-matching rule.
        assertTrue(rule.evaluateRule(request("kind=dog").getHttpRequest()));

        assertSame(fallback, dispatcher.selectMockResponse(request("kind=dog"), null));
        // shouldAddRuleFor is true for kind=cat, which no rule covers, and false for kind=dog,
        // which the rule does cover.
        assertTrue(dispatcher.shouldAddRuleFor(request("kind=cat")));
        assertFalse(dispatcher.shouldAddRuleFor(request("kind=dog")));
        // A bare GenericMockRequest with empty content and no headers makes selectMockResponse
        // throw DispatchException instead of returning a response.
        assertThrows(DispatchException.class, () -> dispatcher.selectMockResponse(new GenericMockRequest() {
            @Override
            public String getRequestContent() {
                return "";
            }

            @Override
            public Map<String, List<String>> getRequestHeaders() {
                return Map.of();
            }
        }, null));

        // In the unlicensed editor the first child is hidden and the second is shown, holding the
        // label that invites the user to start a trial.
        JComponent editor = onEdt(() -> dispatcher.getEditorComponent(new StartTrialAction()));
        assertFalse(onEdt(() -> editor.getComponent(0).isVisible()));
        assertTrue(onEdt(() -> editor.getComponent(1).isVisible()));
        assertTrue(onEdt(() -> ReadyApiTestApp.findComponents((JComponent) editor.getComponent(1), JLabel.class)
                .stream().anyMatch(label -> " to access Parameter Dispatching".equals(label.getText()))));
        // Dispatch left the matching response in place under its name.
        assertSame(matching, action.getMockResponseByName("Dogs"));
    }
}
