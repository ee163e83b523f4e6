package com.teldano.w.stubs

/**
 * The local weather server's own data: the cities it knows the place of (code, name, latitude,
 * longitude). Codes are those of the app's city asset; the weather itself is computed.
 */
internal val WEATHER_SERVER_CITIES = """
110000,北京市,39.90,116.41
120000,天津市,39.13,117.20
130100,石家庄市,38.04,114.51
140100,太原市,37.87,112.55
150100,呼和浩特市,40.84,111.75
210100,沈阳市,41.80,123.43
220100,长春市,43.82,125.32
230100,哈尔滨市,45.80,126.53
310000,上海市,31.23,121.47
320100,南京市,32.06,118.80
330100,杭州市,30.27,120.16
340100,合肥市,31.82,117.23
350100,福州市,26.07,119.30
360100,南昌市,28.68,115.86
370100,济南市,36.65,117.12
410100,郑州市,34.75,113.63
420100,武汉市,30.59,114.31
430100,长沙市,28.23,112.94
440100,广州市,23.13,113.26
440300,深圳市,22.54,114.06
450100,南宁市,22.82,108.37
460100,海口市,20.04,110.32
500000,重庆市,29.56,106.55
510100,成都市,30.57,104.07
520100,贵阳市,26.65,106.63
530100,昆明市,25.04,102.71
540100,拉萨市,29.65,91.17
610100,西安市,34.34,108.94
620100,兰州市,36.06,103.83
630100,西宁市,36.62,101.78
640100,银川市,38.49,106.23
650100,乌鲁木齐市,43.83,87.62
""".trim().lines().map { line ->
    val (code, name, lat, lng) = line.split(",")
    WeatherServerCity(code, name, lat.toDouble(), lng.toDouble())
}

internal class WeatherServerCity(val code: String, val name: String, val lat: Double, val lng: Double)
