// Stand-in for the host platform's Groovy script debugger. It debugs through JDI by attaching to this JVM's own
// JDWP agent (start the program with -agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=<port>); only
// the script's thread stops at a breakpoint. Without the agent no session starts and the script runs plainly.
package com.eviware.soapui.tools;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GroovyDebugger extends AbstractScriptDebugger {
    private static final Logger log = LogManager.getLogger(GroovyDebugger.class);
    private static final Pattern JDWP_ADDRESS = Pattern.compile("-agentlib:jdwp=.*address=(?:([^,:]*):)?(\\d+)");
    private volatile VirtualMachine vm;
    private volatile ThreadReference suspendedThread;
    private String className;

    public GroovyDebugger(BreakpointsManager breakpointsManager) {
        super(breakpointsManager);
    }

    @Override
    public synchronized boolean start(String className) {
        String[] address = jdwpAddress();
        if (address == null) {
            log.warn("Script debugging needs the JVM started with -agentlib:jdwp=transport=dt_socket,server=y,"
                    + "suspend=n,address=<port>; running the script without debugging");
            return false;
        }
        try {
            AttachingConnector connector = Bootstrap.virtualMachineManager().attachingConnectors().stream()
                    .filter(c -> c.transport().name().equals("dt_socket")).findFirst().orElseThrow();
            Map<String, Connector.Argument> arguments = connector.defaultArguments();
            arguments.get("hostname").setValue(address[0]);
            arguments.get("port").setValue(address[1]);
            vm = connector.attach(arguments);
        } catch (Exception e) {
            log.warn("Could not attach the script debugger: " + e);
            return false;
        }
        this.className = className;
        EventRequestManager requests = vm.eventRequestManager();
        ClassPrepareRequest prepareRequest = requests.createClassPrepareRequest();
        prepareRequest.addClassFilter(className);
        prepareRequest.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
        prepareRequest.enable();
        vm.classesByName(className).forEach(this::setBreakpoints);
        Thread eventLoop = new Thread(() -> handleEvents(vm), "Script debugger events");
        eventLoop.setDaemon(true);
        eventLoop.start();
        setDebugStarted(true);
        notifyListeners(DebugListener::debugStarted);
        return true;
    }

    /**
     * Whether the program runs with the JDWP agent that the debugger attaches to.
     */
    public static boolean isAgentAvailable() {
        return jdwpAddress() != null;
    }

    private static String[] jdwpAddress() {
        for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            Matcher matcher = JDWP_ADDRESS.matcher(argument);
            if (matcher.find() && argument.contains("server=y")) {
                String host = matcher.group(1);
                return new String[]{host == null || host.isEmpty() || host.equals("*") ? "localhost" : host,
                        matcher.group(2)};
            }
        }
        return null;
    }

    private void setBreakpoints(ReferenceType type) {
        for (int line : getBreakpointLines()) {
            try {
                for (Location location : type.locationsOfLine(line)) {
                    EventRequest request = vm.eventRequestManager().createBreakpointRequest(location);
                    request.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
                    request.enable();
                }
            } catch (AbsentInformationException e) {
                log.debug("No line information in " + type.name());
            }
        }
    }

    private void handleEvents(VirtualMachine machine) {
        try {
            while (true) {
                EventSet events = machine.eventQueue().remove();
                boolean resume = true;
                for (Event event : events) {
                    if (event instanceof ClassPrepareEvent prepare) {
                        setBreakpoints(prepare.referenceType());
                    } else if (event instanceof BreakpointEvent || event instanceof StepEvent) {
                        LocatableEvent located = (LocatableEvent) event;
                        if (event instanceof StepEvent) {
                            machine.eventRequestManager().deleteEventRequest(event.request());
                        }
                        suspendedThread = located.thread();
                        List<StackFrame> frames = scriptFrames(located.thread());
                        if (event instanceof BreakpointEvent) {
                            notifyListeners(listener -> listener.stoppedAtBreakpoint(frames));
                        } else {
                            notifyListeners(listener -> listener.stepMade(frames));
                        }
                        resume = false;
                    } else if (event instanceof VMDisconnectEvent) {
                        return;
                    }
                }
                if (resume) {
                    events.resume();
                }
            }
        } catch (InterruptedException | com.sun.jdi.VMDisconnectedException e) {
            // the session ended
        }
    }

    /**
     * The frames of the script class only, innermost first.
     */
    private List<StackFrame> scriptFrames(ThreadReference thread) {
        try {
            return thread.frames().stream()
                    .filter(frame -> frame.location().declaringType().name().startsWith(className)).toList();
        } catch (IncompatibleThreadStateException e) {
            return List.of();
        }
    }

    private void step(int depth) {
        ThreadReference thread = suspendedThread;
        if (thread != null && vm != null) {
            StepRequest request = vm.eventRequestManager().createStepRequest(thread, StepRequest.STEP_LINE, depth);
            request.addClassFilter(className + "*");
            request.addCountFilter(1);
            request.setSuspendPolicy(EventRequest.SUSPEND_EVENT_THREAD);
            request.enable();
            resumeThread();
        }
    }

    @Override
    public void stepOver() {
        step(StepRequest.STEP_OVER);
    }

    @Override
    public void stepInto() {
        step(StepRequest.STEP_INTO);
    }

    @Override
    public void resume() {
        resumeThread();
    }

    private void resumeThread() {
        ThreadReference thread = suspendedThread;
        suspendedThread = null;
        if (thread != null) {
            thread.resume();
        }
    }

    @Override
    public boolean isDebugging() {
        return vm != null;
    }

    @Override
    public void stop() {
        ensureVirtualMachineDisconnected();
        notifyListeners(listener -> listener.debugStopped(null));
    }

    /**
     * Drops every request and detaches, which lets a stopped script thread run on.
     */
    @Override
    public synchronized void ensureVirtualMachineDisconnected() {
        VirtualMachine machine = vm;
        vm = null;
        suspendedThread = null;
        if (machine != null) {
            setDebugStarted(false);
            try {
                machine.eventRequestManager().deleteAllBreakpoints();
                machine.dispose();
            } catch (com.sun.jdi.VMDisconnectedException e) {
                // already detached
            }
        }
    }
}
