/*
 * Carries the details of a test run that has just started: the test item, its display name, the
 * icon taken from that item when the message is built, a run log text, a timestamp, and flags for
 * clearing contents, parallel runs and top-level runs. The shorter constructors each fill in
 * defaults and pass the call down the chain until the nine-argument constructor does all the
 * assignments. The defaults are hasChild false, the name from testModelItem.getName(), and the
 * current time. The parent class receives only modelItem and hasChild.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

import java.util.Date;

import javax.swing.Icon;

public class TestRunStartedMessage extends TestRunMessage
{
	private final ModelItem testModelItem;
	private final String testName;
	private final Icon testIcon;
	private String text;
	private boolean clearOnRun;
	private boolean parallel;
	private boolean topLevel;
	private long timeStamp;

	public TestRunStartedMessage( ModelItem testModelItem, String runLog, boolean clearContents, boolean parallel,
										 boolean topLevel, boolean hasChild, ModelItem modelItem, String testName, long timeStamp )
	{
		super( modelItem, hasChild );
		this.testModelItem = testModelItem;
		this.text = runLog;
		this.clearOnRun = clearContents;
		this.parallel = parallel;
		this.topLevel = topLevel;
		this.testName = testName;
		// The icon is read once here, so later icon changes on the test item do not show up in
		// this message; testModelItem must be non-null.
		this.testIcon = testModelItem.getIcon();
		this.timeStamp = timeStamp;
	}

	public TestRunStartedMessage( ModelItem testModelItem, String runLog, boolean clearContents, boolean parallel, boolean topLevel,
										 boolean hasChild, ModelItem modelItem, String testName )
	{
		// Defaults the timestamp to the current wall-clock time in milliseconds since the epoch.
		this( testModelItem, runLog, clearContents, parallel, topLevel, hasChild, modelItem, testName, new Date().getTime() );
	}

	public TestRunStartedMessage( ModelItem testModelItem, String runLog, boolean clearContents, boolean parallel, boolean topLevel,
										 boolean hasChild, ModelItem modelItem )
	{
		this( testModelItem, runLog, clearContents, parallel, topLevel, hasChild, modelItem, testModelItem.getName() );
	}

	public TestRunStartedMessage( ModelItem testModelItem, String runLog, boolean clearContents, boolean parallel, boolean topLevel,
										 ModelItem modelItem, long timeStamp )
	{
		// This overload takes an explicit timestamp but always sets hasChild to false.
		this( testModelItem, runLog, clearContents, parallel, topLevel, false, modelItem, testModelItem.getName(), timeStamp );
	}

	public TestRunStartedMessage( ModelItem testModelItem, String runLog, boolean clearContents, boolean parallel, boolean topLevel,
										 ModelItem modelItem )
	{
		this( testModelItem, runLog, clearContents, parallel, topLevel, false, modelItem );
	}

	public String getText()
	{
		return text;
	}

	public boolean isClearOnRun()
	{
		return clearOnRun;
	}

	public boolean isParallel()
	{
		return parallel;
	}

	public boolean isTopLevel()
	{
		return topLevel;
	}

	public ModelItem getTestModelItem()
	{
		return testModelItem;
	}

	public String getTestName()
	{
		return testName;
	}

	public Icon getTestIcon()
	{
		return testIcon;
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}
}
