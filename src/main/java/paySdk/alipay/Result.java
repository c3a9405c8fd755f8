/*
 * Pulls the resultStatus value out of an Alipay result string.
 */
package paySdk.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Alipay result string such as "resultStatus={9000};memo={...};result={...}".
 */
public class Result {
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	public String resultStatus;

	public Result(String rawResult) {
		Matcher m = RESULT_STATUS.matcher(rawResult);
		// With no resultStatus={...} in the text, resultStatus stays null;
		// "resultStatus={9000};memo={}" gives "9000".
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}
}
