/*
 * FileProvider subclass that adds no behaviour; everything comes from FileProvider.
 */
package com.zenreren.listenclass.app;

import androidx.core.content.FileProvider;

public class WitclassProvider extends FileProvider {
}
