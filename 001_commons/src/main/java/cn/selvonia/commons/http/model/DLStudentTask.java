/*
 * A download task that adds the course and resource IDs sent in the resource request to the base
 * task's URL, save path and success flag.
 */
package cn.selvonia.commons.http.model;

public class DLStudentTask extends DLTask {

    private String courseID;

    private String resourceID;

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getCourseID() {
        return this.courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }


}
