// Stand-in for Netroid's FileDownloader (com.vincestyling.netroid): only the type the app names for a field.
package com.vincestyling.netroid.toolbox;

public class FileDownloader {
}
