/*
 * Builds a search URL for the community forum and opens it through ReadyTools.openURL. The module
 * ID picks the board or category to search, and the trimmed, encoded text becomes the query. When
 * the text is blank, only the forum home page is opened.
 */
package com.welvitro.ready.ui.search;

import com.welvitro.ready.util.ReadyTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Community
{
   public static void doSearch( String text, String moduleID )
   {
      String preURL = "/t5/forums/searchpage/tab/message?include_forums=true";
      String endURL = "&search_type=thread&filter=labels%2CincludeForums%2CsolvedThreads%2Clocation";
      String location;
      // A switch on a String throws NullPointerException for a null moduleID. Unknown IDs fall to
      // the default, which uses the same category as the Security, Projects and StarterPage
      // modules.
      switch( moduleID )
      {
      case "ServiceVirtualizationModule" :
         location = "&location=board%3AServiceV_forum";
         break;
      case "SecurityModule" :
      case "ProjectsModule" :
      case "StarterPageModule" :
         location = "&location=category%3Aready_api_forums";
         break;
      case "LoadUINGModule" :
         location = "&location=board%3ALoadUI_Pro";
         break;
      case "SoapUiNGModule" :
         location = "&location=board%3ASoapUING_forum";
         break;
      default :
         location = "&location=category%3Aready_api_forums";
         break;
      }
      // A null text throws NullPointerException here, before hasContent runs. Example: "  foo bar
      // " is trimmed and encoded to "&q=foo+bar".
      String searchToken = "&q=" + urlEncodeWithUtf8( text.trim() );

      // The parts are joined as base, preURL, location, query, endURL. The full URL is built even
      // for blank text, but it is only opened when hasContent is true.
      String fullURL = "http://community.welvitro.com" + preURL + location + searchToken + endURL;
      if( hasContent( text ) )
      {
         ReadyTools.openURL( fullURL );
      }
      else
      {
         ReadyTools.openURL( "http://community.welvitro.com" );
      }

   }

   public static String urlEncodeWithUtf8( String stringToEncode )
   {
      try
      {
         // URLEncoder produces form encoding, so spaces become "+" and "," becomes "%2C".
         return URLEncoder.encode( stringToEncode, "UTF-8" );
      }
      catch( UnsupportedEncodingException e )
      {
         // Every Java platform must support UTF-8, so this path is rethrown as an Error and not
         // returned to callers.
         throw new Error( "Unexpected error: charset UTF-8 not available", e );
      }
   }

   public static boolean hasContent( String text )
   {
      // Returns false for null, empty or whitespace-only text.
      if( (text == null) || (text.trim().length() <= 0) )
      {
         return false;
      }
      return true;
   }
}
