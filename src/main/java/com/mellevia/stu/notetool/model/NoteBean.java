/*
 * Mutable, serializable record for one note and an attached resource: IDs, title and content, the
 * system and subject it belongs to, separate PC, iOS and Android links for both note and resource,
 * edit-time and time-flag strings, a material index and ID, a key-point marker and a list of image
 * URLs. Every value is stored as given, with no parsing, defaults or checks, so callers fill it
 * field by field through setters and read it back through getters.
 */
package com.mellevia.stu.notetool.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so an instance can be written out whole; the image list is an ArrayList of strings,
 * which is itself serializable, so it travels with the object.
 */
public class NoteBean implements Serializable {
    /**
     * Plain int, so an unset index reads as 0 rather than null.
     */
    private int MaterialIndex;
    private String NoteID;
    private String NoteTitle;
    private String NoteContent;
    private String SystemID;
    private String SystemName;
    private String SubjectID;
    private String SubjectName;
    /**
     * The note and the resource each hold three link strings, one per platform, set independently;
     * none is derived from another.
     */
    private String NotePCLink;
    private String NoteIOSLink;
    private String NoteAndroidLink;
    /**
     * Kept as an unparsed string, like TimeFlag; no date format is enforced here.
     */
    private String NoteEditTime;
    private String ResourceID;
    private String ResourceName;
    private String ResourceContent;
    private String ResourcePCLink;
    private String ResourceIOSLink;
    private String ResourceAndroidLink;
    private String TimeFlag;
    private String MaterialID;
    /**
     * Stored as an int rather than a boolean; it defaults to 0, and the setter accepts any value
     * without a range check.
     */
    private int IsKeyPoint;
    /**
     * Defaults to false; its accessor pair is named isNormal and setNormal.
     */
    private boolean isNormal;
    /**
     * Null until setImageUrls is called.
     */
    private ArrayList<String> imageUrls;

    public int getMaterialIndex() {
        return MaterialIndex;
    }

    public void setMaterialIndex(int materialIndex) {
        MaterialIndex = materialIndex;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public int getIsKeyPoint() {
        return IsKeyPoint;
    }

    public void setIsKeyPoint(int isKeyPoint) {
        IsKeyPoint = isKeyPoint;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this bean's
     * contents.
     */
    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list by the caller show up here
     * too; passing null clears the field.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTimeFlag() {
        return TimeFlag;
    }

    public void setTimeFlag(String timeFlag) {
        TimeFlag = timeFlag;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public String getNoteID() {
        return NoteID;
    }

    public void setNoteID(String noteID) {
        NoteID = noteID;
    }

    public String getNoteTitle() {
        return NoteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        NoteTitle = noteTitle;
    }

    public String getNoteContent() {
        return NoteContent;
    }

    public void setNoteContent(String noteContent) {
        NoteContent = noteContent;
    }

    public String getSystemID() {
        return SystemID;
    }

    public void setSystemID(String systemID) {
        SystemID = systemID;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String systemName) {
        SystemName = systemName;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getNotePCLink() {
        return NotePCLink;
    }

    public void setNotePCLink(String notePCLink) {
        NotePCLink = notePCLink;
    }

    public String getNoteIOSLink() {
        return NoteIOSLink;
    }

    public void setNoteIOSLink(String noteIOSLink) {
        NoteIOSLink = noteIOSLink;
    }

    public String getNoteAndroidLink() {
        return NoteAndroidLink;
    }

    public void setNoteAndroidLink(String noteAndroidLink) {
        NoteAndroidLink = noteAndroidLink;
    }

    public String getNoteEditTime() {
        return NoteEditTime;
    }

    public void setNoteEditTime(String noteEditTime) {
        NoteEditTime = noteEditTime;
    }

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String resourceID) {
        ResourceID = resourceID;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }

    public String getResourceContent() {
        return ResourceContent;
    }

    public void setResourceContent(String resourceContent) {
        ResourceContent = resourceContent;
    }

    public String getResourcePCLink() {
        return ResourcePCLink;
    }

    public void setResourcePCLink(String resourcePCLink) {
        ResourcePCLink = resourcePCLink;
    }

    public String getResourceIOSLink() {
        return ResourceIOSLink;
    }

    public void setResourceIOSLink(String resourceIOSLink) {
        ResourceIOSLink = resourceIOSLink;
    }

    public String getResourceAndroidLink() {
        return ResourceAndroidLink;
    }

    public void setResourceAndroidLink(String resourceAndroidLink) {
        ResourceAndroidLink = resourceAndroidLink;
    }
}
