// Stand-in for AndroidPicker's County: a county of the province data. A city without counties is picked with a
// County that has no name.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
