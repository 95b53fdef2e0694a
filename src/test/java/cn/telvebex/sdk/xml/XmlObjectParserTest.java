/*
 * Checks that the SDK's XML parser turns config documents into typed element objects. Before each
 * test the four element types are registered in the static ElementRegistry, without which every
 * tag would be unknown. One test goes through SdkUtils.parseXml on bytes. The other drives
 * XmlObjectParser directly, so its XmlPullParserException and message can be checked.
 */
package cn.telvebex.sdk.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import cn.telvebex.gamebilling.config.ChargeConfig;
import cn.telvebex.gamebilling.config.ChargePoint;
import cn.telvebex.gamebilling.consume.ConsumeCodeInfo;
import cn.telvebex.sdk.element.BaseElement;
import cn.telvebex.sdk.element.ElementRegistry;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The SDK's XML config documents parsed into element objects, types registered as BillingManager.init does. */
@RunWith(RobolectricTestRunner.class)
public class XmlObjectParserTest {
	/**
	 * Running again only overwrites the same lowercased keys, so the order of the tests does not
	 * matter.
	 */
	@Before
	public void register() {
		ElementRegistry.register(ChargeConfig.getElement());
		ElementRegistry.register(ChargePoint.getElement());
		ElementRegistry.register(ConsumeCodeInfo.getElement());
		ElementRegistry.register(BaseElement.getElement());
	}

	/**
	 * Android's pull parser reads from a string here, so no charset step is involved.
	 */
	private static Object parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		return new XmlObjectParser(parser).parseDocument();
	}

	@Test
	public void parsesConsumeCodeListAndChargeConfig() {
		// The first ChargePoint gives consumeCode as an attribute and the second as a child tag;
		// both must set it, and the list keeps document order.
		Object codes = SdkUtils.parseXml(("<ConsumerCodeList><ChargePoint consumeCode=\"006000000001\"/>"
				+ "<ChargePoint><consumeCode>006000000002</consumeCode></ChargePoint></ConsumerCodeList>")
				.getBytes(StandardCharsets.UTF_8));
		// The message shows what actually came back if the root was not built as ConsumeCodeInfo.
		assertTrue(String.valueOf(codes), codes instanceof ConsumeCodeInfo);
		List points = ((ConsumeCodeInfo) codes).getChargePoints();
		assertEquals(2, points.size());
		assertEquals("006000000001", ((ChargePoint) points.get(0)).getConsumeCode());
		assertEquals("006000000002", ((ChargePoint) points.get(1)).getConsumeCode());

		// Charge.xml's shape: values as child tags, names matched without case.
		Object config = SdkUtils.parseXml(("<ChargeConfig><apkId>A1</apkId><PRODUCTCODE>P2</PRODUCTCODE>"
				+ "<channelCode>C3</channelCode></ChargeConfig>").getBytes(StandardCharsets.UTF_8));
		// The upper-case PRODUCTCODE still reaching productCode relies on handler keys being
		// lowercased.
		assertTrue(String.valueOf(config), config instanceof ChargeConfig);
		assertEquals("A1", ((ChargeConfig) config).getApkId());
		assertEquals("P2", ((ChargeConfig) config).getProductCode());
		assertEquals("C3", ((ChargeConfig) config).getChannelCode());
	}

	@Test
	public void unknownElementsFailTheParse() throws Exception {
		try {
			// Gift is not registered, so the list fails on it even after a valid ChargePoint.
			parse("<ConsumerCodeList><ChargePoint consumeCode=\"1\"/><Gift/></ConsumerCodeList>");
			fail("unknown list child parsed");
		} catch (XmlPullParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Don't know class 'Gift'"));
		}
		try {
			// A root tag with no registered type fails with a separate top-level message.
			parse("<Unknown/>");
			fail("unknown top-level element parsed");
		} catch (XmlPullParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown toplevel class 'Unknown'"));
		}
		// The SDK's helper turns a failed parse into null, which BillingManager treats as no config.
		assertNull(SdkUtils.parseXml("<Unknown/>".getBytes(StandardCharsets.UTF_8)));
	}
}
