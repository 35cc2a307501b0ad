package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.TaskItem;
import java.util.ArrayList;

public class TaskList implements ApiEntity {
    private ArrayList<TaskItem> tasks;

    public ArrayList<TaskItem> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<TaskItem> tasks) {
        this.tasks = tasks;
    }
}
