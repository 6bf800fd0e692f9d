// Stand-in for Umeng share's SnsPlatform: the share board entry that was tapped.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
