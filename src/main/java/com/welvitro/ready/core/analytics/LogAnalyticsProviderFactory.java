/*
 * Supplies an analytics provider that writes every tracked action at info level to an SLF4J
 * logger, whose category is given to the constructor. Each allocateProvider call creates a new
 * inner provider that shares the factory's logger and uses empty product info.
 */
package com.welvitro.ready.core.analytics;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.api.AnalyticsProvider;
import com.welvitro.analytics.api.AnalyticsProviderFactory;
import com.welvitro.analytics.impl.BaseAnalyticsProvider;
import com.welvitro.analytics.impl.EmptyProductInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogAnalyticsProviderFactory implements AnalyticsProviderFactory
{
	private final Logger logger;

	public LogAnalyticsProviderFactory( String logCategory )
	{
		logger = LoggerFactory.getLogger( logCategory );
	}

	@Override
	public String getName()
	{
		return "Log Analytics";
	}

	@Override
	public String getDescription()
	{
		return "Logs analytics events to a dedicated logger tab in SoapUI - for debugging - enable with -Dreadyapi.analytics.log=true";
	}

	@Override
	public AnalyticsProvider allocateProvider()
	{
		return new LogAnalyticsProvider();
	}

	/**
	 * Inner rather than static, so it can use the enclosing factory's logger.
	 */
	public class LogAnalyticsProvider extends BaseAnalyticsProvider
	{
		public LogAnalyticsProvider()
		{
			super( new EmptyProductInfo() );
		}

		@Override
		public void trackAction( ActionDescription actionDescription )
		{
			// The logged text comes from ActionDescription.toString.
			logger.info( "Analytics: " + actionDescription.toString() );
		}
	}
}
