/*
 * Parses and evaluates bracket indexing such as "[i]" or "[i, j][k]" applied to a preceding
 * expression. parse collects every index expression from consecutive bracket groups into one flat
 * list. The indexed base token must then be attached with setIndexedExpression before
 * organizeOperatorPriority or eval runs. eval evaluates the base and passes it to getIndexElement.
 * That method applies the indexes in order to arrays, Lists or Maps, and the index helpers report
 * errors at the position of the failing index expression.
 */
package de.renvavan.expression.tokencomplex;

import de.renvavan.expression.AbstractRuntimeEnvironment;
import de.renvavan.expression.AbstractToken;
import de.renvavan.expression.Expression;
import de.renvavan.expression.Types;
import de.renvavan.expression.exceptions.ExpressionEvaluationException;
import de.renvavan.expression.exceptions.ExpressionParseException;
import de.renvavan.expression.util.ExpressionArrayList;
import de.renvavan.expression.util.ParserUtil;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/** IndexElement
 *
 */
public class IndexElement extends AbstractToken
{

	/**
	 * Token whose value is indexed. It is null until setIndexedExpression is called.
	 */
	AbstractToken		indexedExpression;

	/**
	 * Index expressions in source order. Comma-separated and bracket-separated indexes end up in
	 * the same flat list.
	 */
	ExpressionArrayList	indexExpressionList;


	public static IndexElement parse(String paStr, int paIntLine,
			int paIntCol, String paStrOriginalSource)
			throws ExpressionParseException
	{
		int iRun = 0;
		IndexElement inxElem = null;
		boolean isKomma = false;
		// Keeps looping while the next character opens a bracket or a comma has just been
		// consumed. Text not starting with '[' returns null. For "[1, 2][3]", with each index one
		// character long, iRun goes 0→3 (",") →6 ("]") →9 ("]"), and the list holds three
		// expressions.
		while ((iRun < paStr.length()) && (isKomma || (paStr.charAt(iRun) == '[')))
		{
			if (inxElem == null)
			{
				inxElem = new IndexElement(paStrOriginalSource, paIntLine,
						paIntCol);
			}// if
			if (inxElem.indexExpressionList == null)
			{
				inxElem.indexExpressionList = new ExpressionArrayList();
			}// if
			// Skips the '['; after a comma nothing is skipped, the comma was already consumed.
			if (!isKomma) iRun++;
			isKomma = false;
			iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));
			inxElem.indexExpressionList.add(Expression.parseEasy(paStr.substring(iRun),
					paIntLine, paIntCol + iRun, paStrOriginalSource));
			iRun += inxElem.indexExpressionList.tail().getSrcLength();
			iRun += ParserUtil.parseWhitesAndComments(paStr.substring(iRun));

			// After each index, only ',' or ']' may follow. The check iRun < length makes text
			// that ends early raise the parse error instead of an index exception.
			if ((iRun < paStr.length()) && (paStr.charAt(iRun) == ','))
			{
				isKomma = true;
			}// if
			else if ((iRun < paStr.length()) && (paStr.charAt(iRun) == ']'))
			{
				// ok
			}// else if
			else
			{
				throw new ExpressionParseException(paIntLine, paIntCol + iRun,
						paStrOriginalSource, "] or , expected");
			}// else

			iRun++;

			// Source and length are updated on every pass, so they always cover exactly the text
			// consumed so far.
			inxElem.strSource = paStr.substring(0, iRun);
			inxElem.iSrcLength = iRun;
		}// while

		return inxElem;
	}// parse


	public IndexElement(String paStrOriginalSource, int paIntLine, int paIntCol)
	{
		super(paStrOriginalSource, paIntLine, paIntCol);
	}// IndexElement


	public void setIndexedExpression(AbstractToken pToken)
	{
		indexedExpression = pToken;

		// Adds the base's length to the length of the bracket text, so getSrcLength covers both.
		// strSource still holds only the bracket text.
		iSrcLength += pToken.getSrcLength();
	}// setIndexedExpression


	public int[] getCheckReturnTypes() throws ExpressionParseException
	{
		// The element type depends on the runtime container, so it stays unknown at parse time.
		return new int[]{ Types.RET_TYPE_UNKNOWN };
	}// getCheckReturnTypes


	public void organizeOperatorPriority()
	{
		// Precondition: setIndexedExpression must already have been called. indexedExpression is
		// still null before that.
		indexedExpression.organizeOperatorPriority();
		indexExpressionList.organizeOperatorPriority();
	}// organizeOperatorPriority


	public Object eval(AbstractRuntimeEnvironment paRunEnv)
			throws ExpressionEvaluationException
	{
		Object collObj = indexedExpression.eval(paRunEnv);
		return getIndexElement(paRunEnv, collObj, indexExpressionList);
	}// eval


	static Object evalIndex(Expression indexExpression,
			AbstractRuntimeEnvironment paRunEnv) throws ExpressionEvaluationException
	{
		// evaluate the index expression
		Object inxObj = null;

		// Evaluation errors are printed and rethrown unchanged. Any other exception is wrapped,
		// and its column points one past the end of the index expression.
		try
		{

			inxObj = indexExpression.eval(paRunEnv);
		}// try
		catch (ExpressionEvaluationException e)
		{
			System.err.println(e.getMessage());

			e.printStackTrace();

			throw(e);
		}// catch (ExpressionEvaluationException e)
		catch (Exception e)
		{
			System.err.println(e.getMessage());

			e.printStackTrace();

			throw new ExpressionEvaluationException(
					indexExpression.getLine(),
					indexExpression.getCol() +
					indexExpression.getSrcLength()+1,
					indexExpression.getSource(),
					indexExpression.getOriginalSource(),
					"index is invalid "+e);

		}// catch (Exception e) throws ExpressionEvaluationException

		// A null index is rejected here, so getIndexElement never receives a null index.
		if (inxObj == null)
		{
			throw new ExpressionEvaluationException(
					indexExpression.getLine(),
					indexExpression.getCol() +
					indexExpression.getSrcLength()+1,
					indexExpression.getSource(),
					indexExpression.getOriginalSource(), "index value missed"
					);

		}// if
		return inxObj;
	}// evalIndex


	static Object getIndexElement(AbstractRuntimeEnvironment paRunEnv,
			Object objValue, ExpressionArrayList indexExpressionList)
			throws ExpressionEvaluationException
	{
		// Each index is applied to the result of the previous one. For example, the list [1, 2] on
		// an int[][] gives a[1][2].
		for (int i = 0; i < indexExpressionList.size(); i++)
		{
			Expression runIndexExpr = indexExpressionList.get(i);

			Object inxObj = evalIndex(runIndexExpr, paRunEnv);

			// For arrays and Lists the index must be a Number, and intValue truncates it, so 2.7
			// selects element 2.
			if ((objValue != null) && objValue.getClass().isArray())
			{
				int iIndex = ((Number) inxObj).intValue();

				checkArrayIndex(runIndexExpr, objValue, iIndex);

				objValue = Array.get(objValue, iIndex);
			}// if
			else if (objValue instanceof List)
			{
				int iIndex = ((Number) inxObj).intValue();

				List listValue = (List) objValue;

				checkListIndex(runIndexExpr, listValue, iIndex);

				objValue = listValue.get(iIndex);
			}// if
			else if (objValue instanceof Map)
			{
				Map mapValue = (Map) objValue;

				// Map values are looked up with the index object itself as the key. A missing key
				// gives null, and a further index on null fails in the else branch.
				objValue = mapValue.get(inxObj);
			}// if
			else
			{
				throw new ExpressionEvaluationException(
						runIndexExpr.getLine(),
						runIndexExpr.getCol(),
						runIndexExpr.getSource(),
						runIndexExpr.getOriginalSource(),
						"variable is no array or java.util.List or java.util.Map");
			}// else
		}// for

		return objValue;
	}// getIndexElement


	static void checkArrayIndex(Expression runIndexExpr, Object objValue,
			int iIndex) throws ExpressionEvaluationException
	{
		// Valid indexes run from 0 to length-1. For a length of 3, index 3 reports "index 3 is out
		// of range 0...2".
		if (iIndex < 0)
		{
			throw new ExpressionEvaluationException(
					runIndexExpr.getLine(),
					runIndexExpr.getCol(),
					runIndexExpr.getSource(),
					runIndexExpr.getOriginalSource(),
					"index value is lesser 0, " +
					iIndex);
		}// if

		if (iIndex >= Array.getLength(objValue))
		{
			throw new ExpressionEvaluationException(
					runIndexExpr.getLine(),
					runIndexExpr.getCol(),
					runIndexExpr.getSource(),
					runIndexExpr.getOriginalSource(),
					"index " +
					iIndex + " is out of range 0..." +
					(Array.getLength(objValue) - 1));
		}// if
	}// checkArrayIndex


	static void checkListIndex(Expression runIndexExpr, List listValue,
			int iIndex) throws ExpressionEvaluationException
	{
		// The same 0..size-1 rule applies to Lists. An empty List rejects every index, and its
		// message shows the range as "0...-1".
		if (iIndex < 0)
		{
			throw new ExpressionEvaluationException(
					runIndexExpr.getLine(),
					runIndexExpr.getCol(),
					runIndexExpr.getSource(),
					runIndexExpr.getOriginalSource(),
					"index value is lesser 0, " +
					iIndex);
		}// if

		if (iIndex >= listValue.size())
		{
			throw new ExpressionEvaluationException(
					runIndexExpr.getLine(),
					runIndexExpr.getCol(),
					runIndexExpr.getSource(),
					runIndexExpr.getOriginalSource(),
					"index " + iIndex +
					" is out of range 0..." + (listValue.size() - 1));
		}// if
	}// checkListIndex


	public String toString()
	{
		String strRet = getClass().getName() + " srcLength: " + getSrcLength()
				+ " source: " + getSource() + " indexed expression: " +
				indexedExpression;
		// The index list is appended only when it exists. It is null for a token built by the
		// constructor and never parsed.
		if (indexExpressionList != null)
		{
			strRet += "\n" + indexExpressionList;
		}// if
		return strRet;
	}// toString


}//class IndexElement
