/*
 * Supplies a Jasper data source for one model item, built by the subclass's buildDataSource. With
 * caching on, the first getJRDataSource call builds it and later calls reuse it until clear or
 * release drops it. With caching off, every call rebuilds it. getReportClassName gives the data
 * source's class name, or null when none could be built.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.jasper.JasperSubReport;

import net.sf.jasperreports.engine.JRDataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractJasperSubReport<T extends ModelItem> extends AbstractModelItemSubReport<T>
    implements JasperSubReport {
  private JRDataSource dataSource;
  private final boolean cacheDataSource;

  private Logger log = LogManager.getLogger(AbstractJasperSubReport.class);

  protected AbstractJasperSubReport(T modelItem, String nameInReport, boolean cacheDataSource) {
    super(modelItem, nameInReport);
    this.cacheDataSource = cacheDataSource;
  }

  public JRDataSource getJRDataSource() {
    // Builds when nothing is held yet or caching is off; a null result is not remembered, so a
    // caching instance tries again on the next call.
    if (dataSource == null || !cacheDataSource) {
      log.debug("Building JRDataSource for modelItem: " + getModelItem().getName());
      dataSource = buildDataSource(getModelItem());

    }

    if (dataSource == null) {
      log.debug("JRDataSource is null for modelItem: " + getModelItem().getName());
    }

    return dataSource;
  }

  @Override
  public String getReportClassName() {
    // Each getJRDataSource call here can rebuild when caching is off, so one call may build the
    // data source up to three times.
    if (getJRDataSource() == null) {
      log.debug("JRDataSource is null for modelItem: " + getModelItem().getName() + " in subreport " +
          this.getClass().getName());
      return null;
    }
    if (getJRDataSource().getClass() == null) {
      log.debug("JRDataSource class is null for " + getModelItem().getName() + "for subreport " +
          this.getClass().getName());
      return null;
    }
    return getJRDataSource().getClass().getName();
  }

  public abstract JRDataSource buildDataSource(T modelItem);

  public void clear() {
    if (dataSource != null) {
      dataSource = null;
    }
  }

  public void release() {
    super.release();
    dataSource = null;
  }

}
