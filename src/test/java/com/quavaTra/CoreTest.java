package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.quavaTra.common.Constants;
import com.quavaTra.common.DbCache;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.request.HomeListRequest;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.HomeListResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.MD5Util;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.util.TimeUtils;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class CoreTest extends ShopTestBase {

    @Test
    public void inputChecks() {
        assertTrue(StringUtils.isMobile("13800138000"));
        assertFalse(StringUtils.isMobile("12800138000"));
        assertFalse(StringUtils.isMobile("1380013800"));
        assertTrue(StringUtils.isPassword("abc123"));
        assertFalse(StringUtils.isPassword("abc12"));
        assertFalse(StringUtils.isPassword("abc 123"));
        assertFalse(StringUtils.isPassword("abcdefgh123456789"));
        assertTrue(StringUtils.isIdCard("11010519491231002X"));
        assertTrue(StringUtils.isIdCard("110105491231002"));
        assertFalse(StringUtils.isIdCard("1101051949123100"));
        assertTrue(StringUtils.isEmpty(" "));
        assertEquals("ab", StringUtils.stripNonValidXMLCharacters("a\u0001b"));
        assertEquals("A1 ", StringUtils.ToDBC("Ａ１\u3000"));
    }

    @Test
    public void md516IsTheMiddleOfTheMd5() {
        assertEquals("8f00b204e9800998", MD5Util.Md516(""));
    }

    @Test
    public void countdownTexts() {
        assertEquals("01:02:05", TimeUtils.getDataTime(3725000));
        assertEquals("01:05", TimeUtils.getDataTime(65000));
        assertEquals("1天1小时1分", TimeUtils.getDataTime2(90061000));
        assertEquals("1小时0分1秒", TimeUtils.getDataTime2(3601000));
        assertEquals("0分59秒", TimeUtils.getDataTime2(59000));
    }

    @Test
    public void businessResultIsOkOnlyForCodeZero() {
        ModelResponse response = new ModelResponse();
        assertTrue(ResponseUtils.isOk(response));
        response.setErrorCode(4);
        assertFalse(ResponseUtils.isOk(response));
        assertFalse(ResponseUtils.isOk(null));
    }

    @Test
    public void clientSignsRequestsAndFailsOnADeadServer() throws Exception {
        HomeListRequest request = new HomeListRequest();
        request.setType("123");
        BaseResponse result = app.client.execute(request);
        assertEquals(1, result.getStatus());
        assertTrue(ResponseUtils.isOk(new Gson().fromJson(result.getParams(), HomeListResponse.class)));
        assertTrue(result.getBody().contains("\"status\":1"));

        HomeListRequest forged = new HomeListRequest() {
            @Override
            public Map<String, Object> getTextParams() {
                Map<String, Object> params = super.getTextParams();
                params.put("sign", "0000000000000000");
                return params;
            }
        };
        forged.setType("123");
        assertEquals(2, app.client.execute(forged).getStatus());

        server.stop();
        try {
            app.client.execute(request);
            fail("a dead server must throw");
        } catch (IOException expected) {
        }
        server = shopserver.ShopServer.start(0);
        Constants.SERVER_HOST = server.url();
    }

    @Test
    public void dbCacheKeepsSettingsAndRegions() {
        DbCache db = app.dbCache;
        assertFalse(Boolean.valueOf(db.getValue("isGuide")));
        assertFalse(db.getValue("logintype").equals("1"));
        db.putValue("username", "a");
        db.putValue("username", "b");
        assertEquals("b", db.getValue("username"));

        db.putProvince(Arrays.asList(province("1", "浙江"), province("2", "江苏")));
        db.putCity(Arrays.asList(city("11", "1", "杭州"), city("21", "2", "南京")));
        db.putDistrict(Arrays.asList(district("111", "11", "西湖区"), district("211", "21", "玄武区")));
        assertEquals(2, db.getProvince().size());
        assertEquals("杭州", db.getCity("1").get(0).getName());
        assertEquals(1, db.getCity("1").size());
        assertEquals("玄武区", db.getDistrict("21").get(0).getName());
        assertEquals("江苏", db.getProvinceById("2"));
        assertEquals("南京", db.getCityById("21"));
        assertEquals("西湖区", db.getDistrictById("111"));
        db.cleanProvince();
        db.cleanCity();
        db.cleanDistrict();
        assertTrue(db.getProvince().isEmpty());
        assertEquals("", db.getCityById("21"));
    }

    private static ProvinceInfo province(String id, String name) {
        ProvinceInfo info = new ProvinceInfo();
        info.setProvinceId(id);
        info.setName(name);
        return info;
    }

    private static CityInfo city(String id, String provinceId, String name) {
        CityInfo info = new CityInfo();
        info.setCityId(id);
        info.setProvinceId(provinceId);
        info.setName(name);
        return info;
    }

    private static DistrictInfo district(String id, String cityId, String name) {
        DistrictInfo info = new DistrictInfo();
        info.setDistrictId(id);
        info.setCityId(cityId);
        info.setName(name);
        return info;
    }
}
