// Stand-in for the host platform's report data source of beans that can also be exported: one row a bean, one column
// a readable bean property (in name order); JasperReports fills reports from it as from any bean collection.
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ExportableJRBeanCollectionDataSource<T> extends JRBeanCollectionDataSource implements ExportableData {
    private final List<T> rows;
    private final List<PropertyDescriptor> columns;
    private final String dataName;
    private final String rowName;

    public ExportableJRBeanCollectionDataSource(Collection<T> beans, Class<T> beanClass, String dataName, String rowName) {
        super(beans);
        this.rows = new ArrayList<>(beans);
        this.dataName = dataName;
        this.rowName = rowName;
        try {
            columns = Arrays.stream(Introspector.getBeanInfo(beanClass, Object.class).getPropertyDescriptors())
                    .filter(property -> property.getReadMethod() != null).toList();
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(beanClass + " is no bean class", e);
        }
    }

    public T getRow(int row) {
        return rows.get(row);
    }

    @Override
    public String getDataName() {
        return dataName;
    }

    @Override
    public String getRowName() {
        return rowName;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    @Override
    public Object getValueAt(int row, int column) {
        try {
            return columns.get(column).getReadMethod().invoke(rows.get(row));
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Can't read " + getColumnName(column) + " of row " + row, e);
        }
    }
}
