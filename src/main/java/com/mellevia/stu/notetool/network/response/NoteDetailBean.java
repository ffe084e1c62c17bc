/*
 * A plain data holder for one note's detail: its text, the system and subject it belongs to, a
 * key-point flag, edit time, and the linked resource and material, including per-platform links
 * and a position within the material. Setters store values exactly as passed, with no validation
 * or conversion, and getters hand back the same references. toString joins every field into one
 * line for inspection.
 */
package com.mellevia.stu.notetool.network.response;

/**
 * ClassName: NoteDetailBean
 * Description: 笔记详情
 */
public class NoteDetailBean {

    private String NoteID;
    private String NoteTitle;
    private String NoteContent;
    private String SystemID;
    private String SystemName;
    private String SubjectID;
    private String SubjectName;
    /**
     * Kept as a String rather than a boolean; this class never interprets it, so callers must
     * compare against whatever values the source supplies.
     */
    private String IsKeyPoint;
    /**
     * Stored as text; no date parsing or format check happens here.
     */
    private String NoteEditTime;
    private String ResourceID;
    private String MaterialID;
    private String ResourceName;
    private String MaterialName;
    /**
     * The PC, iOS and Android links are independent fields; any of them stays null if never set.
     */
    private String ResourcePCLink;
    private String ResourceIOSLink;
    private String ResourceAndroidLink;
    private String MaterialURL;
    private String MaterialContent;
    /**
     * A primitive int, so it reads 0 rather than null when never set, unlike
     * ConstrantManager.MaterialTotal, which starts at -1 to mean no material.
     */
    private int MaterialTotal;
    /**
     * Nothing checks that this index lies within MaterialTotal, and whether counting starts at 0
     * or 1 is not fixed by this class.
     */
    private int MaterialIndex;

    public String getNoteID() {
        return NoteID;
    }

    /**
     * Like every setter here, this stores the argument as given, with no null check or trimming.
     */
    public void setNoteID(String NoteID) {
        this.NoteID = NoteID;
    }

    public String getNoteTitle() {
        return NoteTitle;
    }

    public void setNoteTitle(String NoteTitle) {
        this.NoteTitle = NoteTitle;
    }

    public String getNoteContent() {
        return NoteContent;
    }

    public void setNoteContent(String NoteContent) {
        this.NoteContent = NoteContent;
    }

    public String getSystemID() {
        return SystemID;
    }

    public void setSystemID(String SystemID) {
        this.SystemID = SystemID;
    }

    public String getSystemName() {
        return SystemName;
    }

    public void setSystemName(String SystemName) {
        this.SystemName = SystemName;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String SubjectID) {
        this.SubjectID = SubjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    public String getIsKeyPoint() {
        return IsKeyPoint;
    }

    public void setIsKeyPoint(String IsKeyPoint) {
        this.IsKeyPoint = IsKeyPoint;
    }

    public String getNoteEditTime() {
        return NoteEditTime;
    }

    public void setNoteEditTime(String NoteEditTime) {
        this.NoteEditTime = NoteEditTime;
    }

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String ResourceID) {
        this.ResourceID = ResourceID;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String MaterialID) {
        this.MaterialID = MaterialID;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String ResourceName) {
        this.ResourceName = ResourceName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String MaterialName) {
        this.MaterialName = MaterialName;
    }

    public String getResourcePCLink() {
        return ResourcePCLink;
    }

    public void setResourcePCLink(String ResourcePCLink) {
        this.ResourcePCLink = ResourcePCLink;
    }

    public String getResourceIOSLink() {
        return ResourceIOSLink;
    }

    public void setResourceIOSLink(String ResourceIOSLink) {
        this.ResourceIOSLink = ResourceIOSLink;
    }

    public String getResourceAndroidLink() {
        return ResourceAndroidLink;
    }

    public void setResourceAndroidLink(String ResourceAndroidLink) {
        this.ResourceAndroidLink = ResourceAndroidLink;
    }

    public String getMaterialURL() {
        return MaterialURL;
    }

    public void setMaterialURL(String MaterialURL) {
        this.MaterialURL = MaterialURL;
    }

    public String getMaterialContent() {
        return MaterialContent;
    }

    public void setMaterialContent(String MaterialContent) {
        this.MaterialContent = MaterialContent;
    }

    public int getMaterialTotal() {
        return MaterialTotal;
    }

    public void setMaterialTotal(int MaterialTotal) {
        this.MaterialTotal = MaterialTotal;
    }

    public int getMaterialIndex() {
        return MaterialIndex;
    }

    public void setMaterialIndex(int MaterialIndex) {
        this.MaterialIndex = MaterialIndex;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null', which
        // looks the same as the literal text "null"; the two int fields print unquoted. For
        // example, NoteID "7" and MaterialTotal 3 give NoteDetailBean{NoteID='7', ...,
        // MaterialTotal=3, ...}. NoteContent and MaterialContent are included in full, so the
        // output grows with the note's length.
        return "NoteDetailBean{" +
                "NoteID='" + NoteID + '\'' +
                ", NoteTitle='" + NoteTitle + '\'' +
                ", NoteContent='" + NoteContent + '\'' +
                ", SystemID='" + SystemID + '\'' +
                ", SystemName='" + SystemName + '\'' +
                ", SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", IsKeyPoint='" + IsKeyPoint + '\'' +
                ", NoteEditTime='" + NoteEditTime + '\'' +
                ", ResourceID='" + ResourceID + '\'' +
                ", MaterialID='" + MaterialID + '\'' +
                ", ResourceName='" + ResourceName + '\'' +
                ", MaterialName='" + MaterialName + '\'' +
                ", ResourcePCLink='" + ResourcePCLink + '\'' +
                ", ResourceIOSLink='" + ResourceIOSLink + '\'' +
                ", ResourceAndroidLink='" + ResourceAndroidLink + '\'' +
                ", MaterialURL='" + MaterialURL + '\'' +
                ", MaterialContent='" + MaterialContent + '\'' +
                ", MaterialTotal=" + MaterialTotal +
                ", MaterialIndex=" + MaterialIndex +
                '}';
    }
}
