// Stand-in of the host platform: parameter map of a distributed-transaction call.
package kd.bos.kdtx.common;

import java.util.HashMap;

public class CommonParam extends HashMap<String, Object> {
}
