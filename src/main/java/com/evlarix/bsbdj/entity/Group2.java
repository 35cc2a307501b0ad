package com.evlarix.bsbdj.entity;

public class Group2 {
}
