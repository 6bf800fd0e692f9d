package com.baidu.mapapi.utils;

public class CoordinateConverter {
	private com.baidu.mapapi.c.a_2 a; // 待转换的点坐标
	private CoordType b; // 原始坐标类型
	
	/**
	 * 按指定的原始坐标类型转换点坐标
	 * @return 转换后的坐标，输入为空或转换失败时返回 null
	 */
	private static com.baidu.mapapi.c.a_2 a(com.baidu.mapapi.c.a_2 point, String coordsType){
		com.baidu.mapapi.c.a_2 mGcj02Point = null;
		if(point == null){
			return  mGcj02Point;
		}
		com.baidu.platform.comapi.a.d mbPoint = com.baidu.mapapi.c.c.a((float)point.b,(float)point.a,coordsType);
		// If the first conversion step fails, the whole conversion returns null.
		if(mbPoint == null){
			return mGcj02Point;
		}
		com.baidu.platform.comapi.a.b gPoint = new com.baidu.platform.comapi.a.b(mbPoint.b(), mbPoint.a());		
		mGcj02Point = com.baidu.mapapi.c.c.a(gPoint);

		return mGcj02Point;
	}
	
	/**
	 * 转换 WGS84 (GPS) 坐标
	 * @return 转换后的坐标
	 */
	private static com.baidu.mapapi.c.a_2 b(com.baidu.mapapi.c.a_2 point){
		return a(point, "wgs84");
	}
	
	/**
	 * 转换 GCJ02 坐标
	 * @return 转换后的坐标
	 */
	private static com.baidu.mapapi.c.a_2 c(com.baidu.mapapi.c.a_2 point){
		return a(point, "gcj02");
	}
	
	/**
	 * 坐标转换，未设置坐标类型时按 GPS 处理
	 * @return 转换后的坐标
	 */
	public com.baidu.mapapi.c.a_2 a(){
		if(a == null){
			return null;
		}
		// A null type is replaced by GPS and stored, so later calls also convert as GPS.
		if(b == null){
			b = CoordType.GPS;
		}
		switch (b) {
			case COMMON:
				return c(a);
			case GPS:
				return b(a);
		}
		// Reached only by a CoordType constant without a case above, which yields null.
		return null;
	}
	
	/**
	 * 设置需要转换的的经纬度对象
	 * @param point 待转换的经纬度坐标
	 * @return 坐标转换对象
	 */
	public CoordinateConverter a(com.baidu.mapapi.c.a_2 point){
		// Returns this so the point and type setters can be chained.
		this.a = point;
		return this;
	}
	
	/**
	 * 设置坐标类型
	 * @param coordType COMMON: GCJ02 经纬度坐标，GPS: WGS84 经纬度坐标
	 * @return 坐标转换对象
	 */
	public CoordinateConverter a(CoordType coordType){
		this.b = coordType;
		return this;
	}
	
	/**
	 * 坐标类型
	 */
	public enum CoordType{
		GPS, COMMON
	}
}
