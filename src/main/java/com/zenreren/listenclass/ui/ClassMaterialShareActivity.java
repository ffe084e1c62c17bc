package com.zenreren.listenclass.ui;

/**
 * 课堂共享资料: the download screen opened from the classroom with the shared files (extra "data").
 */
public class ClassMaterialShareActivity extends FileDownloadActivity {
}
