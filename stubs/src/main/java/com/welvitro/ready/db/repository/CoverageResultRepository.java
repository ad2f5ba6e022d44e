// Stand-in for the host platform's repository of the coverage results kept in the test-history database, one row per
// run and API.
package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.db.model.CoverageResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoverageResultRepository {
    /**
     * The coverage results of the API with that id, the latest run first.
     */
    public List<CoverageResult> findByInterfaceId(String interfaceId) throws SQLException {
        List<CoverageResult> results = new ArrayList<>();
        try (Connection connection = TestHistoryStore.getInstance().connect();
             PreparedStatement select = connection.prepareStatement("SELECT COVERAGE_PERCENTAGE, STARTED "
                     + "FROM COVERAGE_RESULT WHERE INTERFACE_ID = ? ORDER BY STARTED DESC")) {
            select.setString(1, interfaceId);
            try (ResultSet rows = select.executeQuery()) {
                while (rows.next()) {
                    results.add(new CoverageResult(rows.getInt(1), new Date(rows.getTimestamp(2).getTime())));
                }
            }
        }
        return results;
    }
}
