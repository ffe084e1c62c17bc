/*
 * Empty FileProvider subclass; all URI-sharing behaviour is inherited unchanged.
 */
package com.mellevia.stu.notetool.utils;

import androidx.core.content.FileProvider;

public class LocalOpenProvider extends FileProvider {

}
