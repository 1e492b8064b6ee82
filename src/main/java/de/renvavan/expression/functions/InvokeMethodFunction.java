package de.renvavan.expression.functions;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.util.BeanUtil;
import de.renvavan.util.MethodUtil;

import java.lang.reflect.Method;

/**
 * Expression function that calls a named method on an object by reflection. Parameter 0 is the
 * target, parameter 1 the method name, and every further parameter is passed as an argument.
 */
public class InvokeMethodFunction extends AbstractFunction {
	/**
	 * constructor
	 * @param paStrOriginalSource source
	 * @param paIntLine position
	 * @param paIntCol position
	 */
	public InvokeMethodFunction(String paStrOriginalSource, int paIntLine, int paIntCol) {
		super(paStrOriginalSource, paIntLine, paIntCol);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object eval(AbstractRuntimeEnvironment pRunEnv) throws ExpressionEvaluationException {
		// Reflective calls are refused unless the runtime environment allows them. The check comes
		// before any parameter is evaluated.
		if (!pRunEnv.isInvokeEnabled()) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"method invoke not enabled");
		}
		
		Object invokeObj = null;
		
		try {
			// first parameter is the object to method invoke
			invokeObj = this.paramList.get(0).eval(pRunEnv);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"first parameter missed " + e);
		}

		// A null target has no class to look a method up on, so it fails here rather than inside
		// the reflection call.
		if (invokeObj == null) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"first parameter missed");
		}

		// second parameter is the name of the method to invoke
		String methodName = getStringParamNoNull(pRunEnv, 1);
		
		// dyn. parameters for method invoke
		int invokeParamCount = this.paramList.size() - 2;
		// Arguments start at parameter index 2. With five parameters, indices 2, 3 and 4 become
		// the three arguments. With only two parameters the array is empty and a no-argument
		// method is looked up.
		Object[] paramValueArr = new Object[invokeParamCount];
		for (int i = 0; i < paramValueArr.length; i++) {
			paramValueArr[i] = this.paramList.get(i + 2).eval(pRunEnv);
		}
		
		// build the parameter class array
		@SuppressWarnings("rawtypes")
		Class[] paramClassArr = BeanUtil.createParamClassArr(paramValueArr);
		// The lookup uses the runtime classes of the argument values, so a null argument
		// contributes whatever class createParamClassArr assigns it.
		Method method = BeanUtil.getMethod(invokeObj.getClass(), methodName, paramClassArr);
		
		if (method == null) {
			String prmClassStr = BeanUtil.createParamClassStr(paramClassArr);
			// The message names the class, method and argument classes, as in
			// "java.lang.String#substring( ... ) not found".
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"method " + invokeObj.getClass().getName() + "#" + methodName + "( " + prmClassStr + " )" + " not found");
		}
		
		// invoke method
		try {
			return MethodUtil.invoke(method, invokeObj, paramValueArr);
		} catch (Exception e) {
			throw new ExpressionEvaluationException(getLine(), getCol(), getSource(), getOriginalSource(),
					"" + e);
		}
	}

	@Override
	public final int[] getCheckReturnTypes() throws ExpressionParseException {
		checkParamCount(2, 999);
		// first parameter is the instance for this function to eval with variableparameter
		checkParameterForVariable(0);
		// second parameter is string constant (method name)
		checkParameterForString(1);
		return new int[]{Types.RET_TYPE_UNKNOWN};
	}
}
