package com.evverix.sfwa.ui.component;

import com.evverix.sfwa.bean.Login;

import java.util.LinkedList;

/**
 * The map screen's shared state: the login, what a map click means, the task and what is shown.
 */
public class SfwaType {

    public enum ClickMode {Null, Adjust, Navigation, CustomPoint, SoilqSearch}

    public enum TaskMode {
        Point, Survey;

        /**
         * The survey year of the task; null until the first point list names the years.
         */
        private Integer y;

        public Integer getY() {
            return y;
        }

        public void setY(Integer y) {
            this.y = y;
        }
    }

    private static SfwaType self;

    public static synchronized SfwaType get() {
        if (self == null) self = new SfwaType();
        return self;
    }

    public static synchronized void del() {
        self = null;
    }

    private Login login = new Login();
    private ClickMode clickmode = ClickMode.Null;
    private TaskMode taskmode = TaskMode.Point;
    private final LinkedList<Integer> ys = new LinkedList<>();
    private boolean showSelf = true;
    private boolean cgPoint = true;
    private boolean zhPoint = true;
    private boolean surveyPoint = true;

    public boolean isNotLogin() {
        return login.getUserid() == null;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public ClickMode getClickmode() {
        return clickmode;
    }

    public void setClickmode(ClickMode clickmode) {
        this.clickmode = clickmode;
    }

    public TaskMode getTaskmode() {
        return taskmode;
    }

    public void setTaskmode(TaskMode taskmode) {
        this.taskmode = taskmode;
    }

    public LinkedList<Integer> getYs() {
        return ys;
    }

    public boolean isSelf() {
        return showSelf;
    }

    public void setSelf(boolean self) {
        this.showSelf = self;
    }

    public boolean isCGPoint() {
        return cgPoint;
    }

    public void setCGPoint(boolean cgPoint) {
        this.cgPoint = cgPoint;
    }

    public boolean isZHPoint() {
        return zhPoint;
    }

    public void setZHPoint(boolean zhPoint) {
        this.zhPoint = zhPoint;
    }

    public boolean isSurveyPoint() {
        return surveyPoint;
    }

    public void setSurveyPoint(boolean surveyPoint) {
        this.surveyPoint = surveyPoint;
    }
}
