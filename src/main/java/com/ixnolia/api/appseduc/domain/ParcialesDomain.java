package com.ixnolia.api.appseduc.domain;

/**
 * One {"nombre", "datos"} entry of the academic information arrays. Only InfoAcademicaDomain
 * refers to it, and nothing reads its contents.
 */
public class ParcialesDomain {
}
