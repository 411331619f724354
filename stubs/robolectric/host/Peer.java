// The start command's way to a second participant: calls one of the library stand-in's SecondDevice
// actions by name (e.g. "enter:Bob", "sendChat:2,0,hello"), turning the text arguments into its types
// (a list of texts as "a|b", e.g. "startBreakoutRooms:2,Room A|Room B").
package host;

import java.lang.reflect.Method;

final class Peer {
    private Peer() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void call(AppHost host, String spec) {
        String[] p = spec.split(":", 2);
        String[] args = p.length > 1 && !p[1].isEmpty() ? p[1].split(",", -1) : new String[0];
        try {
            Class<?> device = Class.forName("com.norravo.standin.SecondDevice");
            for (Method m : device.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.getName().equals(p[0]) || types.length != args.length) {
                    continue;
                }
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String a = args[i].trim();
                    Class<?> t = types[i];
                    values[i] = t == short.class ? (Object) Short.parseShort(a)
                            : t == int.class ? (Object) Integer.parseInt(a)
                            : t == long.class ? (Object) Long.parseLong(a)
                            : t == boolean.class ? (Object) Boolean.parseBoolean(a)
                            : t.isEnum() ? Enum.valueOf((Class<Enum>) t, a)
                            : t == java.io.File.class ? new java.io.File(a)
                            : t == String[].class ? a.split("\\|")
                            : a;
                }
                Object[] result = new Object[1];
                host.run(() -> {
                    try {
                        result[0] = m.invoke(null, values);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                });
                System.out.println("   peer " + p[0] + " -> " + result[0]);
                return;
            }
            throw new IllegalArgumentException("no SecondDevice." + p[0] + " with " + args.length + " arguments");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
