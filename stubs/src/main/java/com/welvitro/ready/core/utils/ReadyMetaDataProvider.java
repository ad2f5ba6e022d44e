// Stand-in for the host platform's provider of product metadata to plug-ins; no plug-in reads it in this build.
package com.welvitro.ready.core.utils;

public class ReadyMetaDataProvider {
}
