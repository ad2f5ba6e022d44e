/*
 * Copies a test step result's status, time taken, name, start time, file name and messages into a
 * report row, and builds a one-string summary at construction. The setters change only their own
 * field and never rebuild that summary.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;

public class TestStepResultWrapper {
  private TestStepResult.TestStepStatus status;
  private long timeTaken;
  private String name;
  private int order;
  private String message;
  private long started;
  private String fileName;

  public TestStepResultWrapper(int order, TestStepResult testStepResult) {
    status = testStepResult.getStatus();
    timeTaken = testStepResult.getTimeTaken();
    name = testStepResult.getTestStep().getName();
    this.order = order;
    this.started = testStepResult.getTimeStamp();
    // Uses the raw order while getOrder shows order + 1; order 2, step Login and 15 ms give "Step
    // 2 [Login] <status>: took 15 ms", yet the row displays as 3.
    this.message = "Step " + order + " [" + name + "] " + status + ": took " + timeTaken + " ms";
    // Each result message is appended on its own line after " -> ".
    for (String msg : testStepResult.getMessages()) {
      this.message += "\n -> " + msg;
    }
    this.fileName = testStepResult.getFileName();
  }

  public String getStatus() {
    return status.toString();
  }

  public void setStatus(TestStepResult.TestStepStatus status) {
    this.status = status;
  }

  public String getTimeTaken() {
    return String.valueOf(timeTaken);
  }

  public void setTimeTaken(long timeTaken) {
    this.timeTaken = timeTaken;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOrder() {
    return String.valueOf(order + 1);
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getStarted() {
    return DateUtil.formatSimpleWithMillis(new Date(started));
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

}
