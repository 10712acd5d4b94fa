/*
 * Checks that DataParser fills beans from JSON objects, including a nested item and a list of
 * rows, and converts values between JSON types.
 */
package com.sytezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytezo.bean.BListBean;
import com.sytezo.bean.MyInfoBean;

import org.json.JSONObject;
import org.junit.Test;

public class DataParserTest {

	/** Nested beans and lists are filled by name, numbers become Strings; a value that does not fit throws. */
	@Test
	public void parses() throws Exception {
		MyInfoBean m = DataParser.parseJSONObject(new JSONObject(
				"{\"r\":\"1\",\"msg\":\"ok\",\"item\":{\"mobile_hidden\":138,\"real_status\":2}}"), new MyInfoBean());
		// The string "1" is read into a numeric field.
		assertEquals(1, m.getR());
		assertEquals("138", m.getItem().getMobile_hidden());
		// A key missing from the JSON leaves an empty string, not null.
		assertEquals("", m.getItem().getUname_hidden());
		assertEquals(2, m.getItem().getReal_status());
		BListBean b = DataParser.parseJSONObject(new JSONObject(
				"{\"total\":2,\"data\":[{\"bid\":5,\"is_hot\":true},{\"bid\":\"6\",\"is_hot\":0}]}"), new BListBean());
		assertEquals(2, b.getData().size());
		assertEquals("5", b.getData().get(0).getBid());
		assertTrue(b.getData().get(0).isIs_hot());
		assertEquals("6", b.getData().get(1).getBid());
		// The number 0 reads as false for a boolean field.
		assertFalse(b.getData().get(1).isIs_hot());
		try {
			// real_status takes a number, so text that is not one makes parsing throw.
			DataParser.parseJSONObject(new JSONObject("{\"item\":{\"real_status\":\"abc\"}}"), new MyInfoBean());
			fail();
		} catch (NumberFormatException e) {
			// 类型对不上
		}
	}
}
