/*
 * Reads a GBK-encoded XML stream with a pull parser and turns each student element into a
 * SignStudentModel, filling number, name, sex and photo URL from the text of its id, name, sex and
 * photo child tags. When a student element closes, it is marked unsigned and sign-enabled, given a
 * zero-based sort number in document order, and appended to the returned list. Two private helpers
 * write a line separator or a run of tab characters as text into an XmlSerializer, printing any
 * IOException instead of throwing it.
 */
package com.zenreren.listenclass.parse;

import android.util.Xml;

import com.zenreren.listenclass.bean.SignStudentModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PullTitleParser {

	public ArrayList<SignStudentModel> parseStudentListXml(InputStream inputStream)
			throws XmlPullParserException, IOException {
		ArrayList<SignStudentModel> signStudentList = null;
		SignStudentModel signStudentModel = null;
		XmlPullParser parser;
		parser = Xml.newPullParser();
		// The encoding is passed explicitly, so the stream is decoded as GBK.
		parser.setInput(inputStream, "GBK");
		int eventType = parser.getEventType();
		// Running count of completed student elements; it becomes each student's sort number.
		int i = 0;
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				// The list is created on START_DOCUMENT, the parser's first event, so input with
				// no student elements returns an empty list.
				signStudentList = new ArrayList<SignStudentModel>();
				
			} else if (eventType == XmlPullParser.START_TAG) {

				if (parser.getName().equals("student")) {
					signStudentModel = new SignStudentModel();
				} else if (parser.getName().equals("id")) {
					// Steps onto the element's content event so getText returns its text; the
					// outer next() then moves on to the element's END_TAG.
					eventType = parser.next();
					signStudentModel.setStudentNum(parser.getText());
				} else if (parser.getName().equals("name")) {
					eventType = parser.next();
					signStudentModel.setStudentName(parser.getText());
				} else if (parser.getName().equals("sex")) {
					eventType = parser.next();
					signStudentModel.setStudentSex(parser.getText());
					
				} else if (parser.getName().equals("photo")) {
					eventType = parser.next();
					signStudentModel.setStudentPhotoUrl(parser.getText());
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				
				// A closing student tag completes the current model: defaults are set, the sort
				// number is assigned, and the reference is cleared before the next student starts.
				if (parser.getName().equals("student")) {
					signStudentModel.setSigned(false);
					signStudentModel.setEnabledSign(true);
					// The first student gets "0", the second "1", and so on.
					signStudentModel.setSortNum(i + "");
					i++;
					
					signStudentList.add(signStudentModel);
					signStudentModel = null;
				}

			}
			eventType = parser.next();
		}
		return signStudentList;
	}

	/**
	 * Writes the platform line separator as text content; failures are printed, not rethrown.
	 */
	private static void changeLine(XmlSerializer serializer) {
		// 换行操作
		String s = System.getProperty("line.separator");
		try {
			serializer.text(s);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 增加制表符
	 * 
	 * @param serializer
	 * @param tabNum
	 */
	private static void addTab(XmlSerializer serializer, int tabNum) {
		// Builds tabNum tab characters; zero or a negative count writes an empty string.
		String s = "";
		for (int i = 0; i < tabNum; i++) {
			s += "\t";
		}
		try {
			serializer.text(s);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
}
