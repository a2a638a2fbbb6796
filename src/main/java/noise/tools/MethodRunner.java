package noise.tools;

import java.lang.reflect.Method;

/**
 * Wraps a reflective call as a Runnable. The return value is kept for getResult.
 */
public class MethodRunner implements Runnable {

    Object target;

    Method method;

    Object[] parameters;

    Object result;

    /**
     * Try obtain a method from parameter less methods of the passed target by name.
     * If not found raises IllegalArgumentException.
     * 
     * @param methodname
     * @param target 
     */
    public MethodRunner(String methodname, Object target) {
        this.target = target;
        // getMethods lists only public methods, including inherited ones. With overloads, the
        // first name match in array order wins.
        Method[] methods = target.getClass().getMethods();
        parameters = new Object[0];
        for (Method m : methods) {
            if (m.getName().equals(methodname)) {
                if (m.getParameterTypes().length == 0) {
                    method = m;
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Something is bad, cannot find requested method: " + methodname);
    }

    /**
     * Try obtain a method from passed target by name and parameter count.
     * If not found raises IllegalArgumentException.
     * 
     * @param methodname
     * @param target 
     * @param parameters
     */
    public MethodRunner(String methodname, Object target, Object... parameters) {
        this.target = target;
        Method[] methods = target.getClass().getMethods();
        this.parameters = parameters;
        for (Method m : methods) {
            if (m.getName().equals(methodname)) {
                // Matches on name and parameter count only. Argument types are checked only when
                // invoke runs.
                if (m.getParameterTypes().length == parameters.length) {
                    method = m;
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Something is bad, cannot find requested method");
    }

    public void updateParameters(Object... parameters) {
        // The count must match the one used to pick the method in the constructor.
        if (this.parameters.length != parameters.length) {
            throw new IllegalArgumentException("Parameter count cannot be changed");
        }
        this.parameters = parameters;
    }

    /**
     * Null before run completes and for void methods.
     */
    public Object getResult() {
        return result;
    }

    public void run() {
        try {
            result = method.invoke(target, parameters);
        } catch (Exception ex) {
            // For exceptions thrown by the method itself, the wrapped cause is that original
            // exception.
            throw new RuntimeException("Exception occured during invocation...", ex.getCause());
        }
    }
}
