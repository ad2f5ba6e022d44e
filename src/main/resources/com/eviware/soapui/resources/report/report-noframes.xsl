<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <!-- One printable page: the summary, then every test case of every suite. -->
    <xsl:template match="/">
        <html>
            <head><title>Test Report</title>
                <style>table { border-collapse: collapse } td, th { border: 1px solid #ccc; padding: 2px 6px } .fail, .error { color: #b00 }</style>
            </head>
            <body>
                <h1>Test Report</h1>
                <table class="summary"><tr><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
                    <tr><td><xsl:value-of select="sum(//testsuite/@tests)"/></td><td><xsl:value-of select="sum(//testsuite/@failures)"/></td>
                        <td><xsl:value-of select="sum(//testsuite/@errors)"/></td><td><xsl:value-of select="(/testsuites/@totalTime, 0)[1]"/></td></tr></table>
                <h2>Test Cases</h2>
                <table><tr><th>Test Suite</th><th>Test Case</th><th>Status</th><th>Time (s)</th><th>Details</th></tr><xsl:apply-templates select="//testcase"/></table>
            </body>
        </html>
    </xsl:template>
    <xsl:template match="testcase">
        <tr class="{if (failure) then 'fail' else if (error) then 'error' else 'pass'}">
            <td><xsl:value-of select="../@name"/></td>
            <td><xsl:value-of select="@name"/></td>
            <td><xsl:value-of select="if (failure) then 'Failed' else if (error) then 'Error' else 'Passed'"/></td>
            <td><xsl:value-of select="@time"/></td>
            <td><pre><xsl:value-of select="(failure/@message, error/@message, success)[1]"/></pre></td>
        </tr>
    </xsl:template>
</xsl:stylesheet>
