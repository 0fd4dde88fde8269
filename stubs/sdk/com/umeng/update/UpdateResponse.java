// Stand-in for Umeng's UpdateResponse (details of an available update); the stand-in never has one.
package com.umeng.update;

public class UpdateResponse {
}
