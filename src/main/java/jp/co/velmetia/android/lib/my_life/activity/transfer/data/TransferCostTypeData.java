/*
 * Mutable, Serializable holder for a cost-type number, a selected course index and a check flag.
 * It also holds four Course objects (a general one plus university, high school and junior high
 * school ones), a string-keyed map of ResultSet values and a single ResultSet. Each accessor only
 * stores or returns its own field, so callers decide which fields are filled and in what order. On
 * Java serialization, every held Course and ResultSet must itself be serializable, or writing the
 * object throws NotSerializableException.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;
import java.util.HashMap;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.ResultSet;

public class TransferCostTypeData implements Serializable {

    /**
     * Starts at 0 until setTransferCostType runs. The field name begins with a capital letter, so
     * the setter assigns it without "this.".
     */
    private int TransferCostType = 0;
    /**
     * Defaults to 0, and the setter accepts any int without checking it against the courses held
     * here.
     */
    private int courseIdx = 0;
    /**
     * False until setDataCheck(true) is called.
     */
    private boolean isDataCheck;
    private Course course;
    private Course universityCourse;
    private Course highschoolCourse;
    private Course juniorHighSchoolCourse;
    /**
     * Null until setHashMap runs. The getter returns the same map instance, so a caller's changes
     * to it are seen through this object too.
     */
    private HashMap<String, ResultSet> hashMap;
    private ResultSet resultSet;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getUniversityCourse() {
        return universityCourse;
    }

    public void setUniversityCourse(Course universityCourse) {
        this.universityCourse = universityCourse;
    }

    public Course getHighschoolCourse() {
        return highschoolCourse;
    }

    public void setHighschoolCourse(Course highschoolCourse) {
        this.highschoolCourse = highschoolCourse;
    }

    public Course getJuniorHighSchoolCourse() {
        return juniorHighSchoolCourse;
    }

    public void setJuniorHighSchoolCourse(Course juniorHighSchoolCourse) {
        this.juniorHighSchoolCourse = juniorHighSchoolCourse;
    }

    public HashMap<String, ResultSet> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, ResultSet> hashMap) {
        this.hashMap = hashMap;
    }


    public int getTransferCostType() {
        return TransferCostType;
    }

    public void setTransferCostType(int transferCostType) {
        TransferCostType = transferCostType;
    }

    public boolean isDataCheck() {
        return isDataCheck;
    }

    public void setDataCheck(boolean dataCheck) {
        isDataCheck = dataCheck;
    }

    public int getCourseIdx() {
        return courseIdx;
    }

    public void setCourseIdx(int courseIdx) {
        this.courseIdx = courseIdx;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }
}
