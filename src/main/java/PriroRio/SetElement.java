package PriroRio;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Handles the "set" tags.
 */
public class SetElement implements ScriptElement {

  /**
   * The name we'll go by.
   */
  private String name = null;

  /**
   * The compiled expression representing the item we will access or create.
   */
  private Expression itemExpr;

  /**
   * The compiled expression representing the name of the attribute we
   * will access or create.
   */
  private Expression attrExpr;

  /**
   * The compiled expression representing the name of the namespace we
   * will access or create.
   */
  private Expression nsExpr;

  /**
   * The compiled expression representing the name of the item we
   * will copy into the item.
   */
  private Expression copyExpr;

  /**
   * The value of the Value attribute we will use.
   */
  protected String value;

  /**
   * The element for this action.
   */
  protected ElementNode element;

  /**
   * Our smart names. First smart name is the fully qualified name,
   * subsequent names are unqualified versions of the same thing, when
   * they have been bound to a prefix.
   */
  static final ElementNames NAMES = new ElementNames("set",
      "rsb:set", "api:set", "arc:set");

  /**
   * Create a setElement off the information in the given tag.
   */
  public SetElement(ElementNode element) throws ElementException {
    this.element = element;
    name = NAMES.resolve(element);

    String itemD = null;
    String attrD = null;
    String valueD = null;
    String nsD = null;
    String copyD = null;

    for (Enumeration enumeration = this.element.attributes.elements(); enumeration.hasMoreElements();) {
      ElementAttribute attribute = (ElementAttribute) enumeration.nextElement();
      String attributeN = attribute.getName();
      String attributeV = attribute.getValue();
      if ( attributeN.equals("item") ) {
        itemD = attributeV;
      }
      else if ( attributeN.equals("attr") ) {
        attrD = attributeV;
      }
      else if ( attributeN.equals("value") ) {
        valueD = attributeV;
      }
      else if ( attributeN.equals("ns") ) {
        nsD = attributeV;
      }
      else if ( attributeN.equals("copyfrom") ) {
        copyD = attributeV;
      }
      else {
        // Only item, attr, value, ns and copyfrom are allowed, and the names are matched
        // case-sensitively.
        throw new ElementException(getName(),
          "Unknown attribute \"" + attributeN + "\".", this.element);
      }
    }

    // All attributes are collected before validation, so the checks see the final combination
    // whatever the attribute order. A repeated attribute keeps its last value.
    initialize( itemD, attrD, valueD, nsD, copyD );
  }

  /**
   * Create a setElement off the supplied information.
   */
  public SetElement(String qname, String itemD,
      String attrD, String valueD,
      String nsD, String copyD ) throws ElementException {
    // Here element stays null, so expressions compile without a source element and evaluateValue
    // can only use the value attribute.
    name = qname;
    initialize( itemD, attrD, valueD, nsD, copyD );
  }

  /**
   * Compiles and validates the parameters; called by both constructors.
   */
  private void initialize( String itemD, String attrD, String valueD,
      String nsD, String copyD ) throws ElementException {
    if ( itemD != null ) {
      itemExpr = new Expression( itemD, element);
    }
    if ( attrD != null ) {
      attrExpr = new Expression( attrD, element);
    }
    // The value is kept as raw text and compiled each time evaluateValue runs.
    if ( valueD != null ) {
      value = valueD;
    }
    if ( nsD != null ) {
      nsExpr = new Expression( nsD, element);
    }
    if ( copyD != null ) {
      copyExpr = new Expression( copyD, element);
    }


    // At least one of attr or item is required; ns, value or copyfrom alone is rejected.
    if ( ( attrExpr == null ) && ( itemExpr == null ) ) {
      throw new ElementException(getName(),
              "The 'attr' or the 'item' parameter  must be specified.", element);
    }
    // copyfrom copies a whole item, so it may be combined with item but never with attr.
    if ( ( copyExpr != null ) && ( attrExpr != null ) ) {
      throw new ElementException(getName(),
              "You cannot copy an item into an attribute.", element);
    }
  }

  /**
   * Executes the set action in the given context, reporting errors to the context.
   */
  @Override
  public void execute( ScriptContext context ) throws ScriptException {
    // The element is pushed before running, and popElement in the finally block keeps the context
    // stack balanced even when executeSet throws.
    if ( element != null ) {
      context.setPosition( element.position );
    }
    context.pushElement( this );
    try {
      executeSet( this, context );
    }
    catch ( ScriptException ex ) {
      // The error is reported to the context and then rethrown, so callers still see the failure.
      context.onError( this, ex );
      throw ex;
    }
    finally {
      context.popElement( this );
    }
  }

  /*
   *
   * Class specific methods.
   *
   */

  /**
   * Implements the actual set action, call from anywhere, just supply
   * all the appropriate parameters.
   */
  public static void executeSet( SetElement se, ScriptContext context ) throws ScriptException {

    ScriptItem item = null;
    // Without an item expression, attributes, namespaces and copies go to the context's current
    // item.
    if ( se.itemExpr != null ) {
      item = context.getOrCreateItem( se.itemExpr.evaluate( context ) );
    }
    else {
      item = context.getCurrentItem();
    }


    String name = null;
    if ( se.attrExpr != null ) {
      name = se.attrExpr.evaluate( context );
    }
    // If attr is absent or evaluates to null, no attribute is set and only ns and copyfrom apply.
    if ( name != null ) {
      // The value, including any nested content, is evaluated before the dotted-name check, so
      // that content runs even if the check then throws.
      String value = se.evaluateValue(context);

      // A dot splits attr into item and attribute: "user.name" sets "name" on item "user". Only
      // the first dot splits, so "a.b.c" sets "b.c" on item "a".
      int index = name.indexOf('.');
      if (se.itemExpr != null && index != -1)
        throw new ElementException(se
                .getName(), "You can either specify an item name using the item parameter or as part of the attr not both. Item parameter specified is "
                + se.itemExpr.evaluate(context)+ " and attr parameter specified is "
                        + name + ".", se.element);
      else if (index != -1)
      {
        context.getOrCreateItem(name.substring(0, index)).setAttribute(name.substring(index + 1), value);
      }
      else
      {
        item.setAttribute( name, value );
      }
    }


    if ( se.nsExpr != null ) {
        Namespace ns = new Namespace( se.nsExpr.evaluate( context ));
        if ( ns != null) {
            item.addNamespace( ns.prefix, ns.uri );
        }
        else {
          throw new ElementException(se.getName(), "Invalid namespace: " +
            se.nsExpr.evaluate( context ), se.element);
        }
    }
    if ( se.copyExpr != null ) {
      // A missing source item is an error, not a no-op.
      ScriptItem copyitem = context.getItem( se.copyExpr.evaluate( context ) );
      if ( copyitem != null ) {
        item.copyFrom( copyitem, true );
      }
      else {
        throw new ElementException(se.getName(), "The item " +
          se.copyExpr.evaluate( context ) + " does not exist.", se.element);
      }
    }
  }

  /**
   * Evaluates nested content and returns the result as a string.
   * @param context Context that the evaluation occurs in.
   * @return String containing the result of the evaluation.
   */
  protected String evaluateValue(ScriptContext context) throws ScriptException {
    String stringval = "";

    // Nested content is used only when there is no value attribute. When both are absent, the
    // result is an empty string.
    if ( value == null && element != null ) {

      // evaluate my kids into a new stream and get the string.

      OutputStream osBeforeCapture = null;
     try {
        // copy template output stream to a new temp stream
        ByteArrayOutputStream newStream = new
          ByteArrayOutputStream();

        // Output is redirected into a buffer so the children's output becomes the value instead of
        // going to the template. The finally block restores the original stream even if a child
        // throws.
        osBeforeCapture = context.getTemplateStream();
        context.setTemplateStream(newStream );

        // now process nested instructions in that new stream.
        for ( Enumeration f =
            element.getChildren().elements();
            f.hasMoreElements();) {
          ScriptElement na = ((ElementNode)
            f.nextElement()).handler;

          // Children with no handler are skipped.
          if ( na != null) {
            na.execute(
              context);
          }
        }

        byte[] content = newStream.toByteArray();
        stringval = Strings.bytesToString(content, "UTF-8");

      } finally {
        context.setTemplateStream(osBeforeCapture);
      }
    }
    else if ( value != null ) {
      Expression valueExpr = new Expression( value, element );
      stringval = valueExpr.evaluate(context);
    }

    return stringval;
  }

  /*
   *
   * Methods we implement.
   *
   */
  /**
   * Get the qualified name of this class.
   *
   * @return String qualified name of this class.
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Generate inline code for this element.
   *
   * @param builder The generator to use.
   *
   * @exception ScriptException this exception is thrown when the
   *            generator fails to generate inline code for
   *            the specified element.
   */
  @Override
  public void generate( CodeGenerator builder )
    throws ScriptException {
    // Java generators get the inline code.
    if ( builder instanceof JavaCodeGenerator ) {
      // Only Java generators get inline code; other generators just mark the element by name.
      generateBody( (JavaCodeGenerator) builder, "RSBSetKeyWord");
    }
    else {
      builder.markScript(getName());
    }
  }

  /**
   * Emits Java that mirrors evaluateValue: it captures the children into memStream, calls Exec
   * with the captured string, and restores the stream in a finally block.
   */
  protected void generateBody( JavaCodeGenerator jscript, String setKeyWord ) throws ScriptException {
    if ( element != null) {
      jscript.appendElementComment(element).newLine();
    }

    // When both value and element are null, nothing is emitted.
    if ( value == null && element != null ) {

      // evaluate my kids into a new stream and get the string.

      String holdstream = jscript.newVariableName( "oldstream");
      jscript.append("OutputStream " + holdstream + " = null").endStatement();
      // evaluate
      jscript.append("try {").newLine().indent();

      jscript.append("ByteArrayOutputStream memStream = new ByteArrayOutputStream()").endStatement();
      // copy template output stream to a new temp stream
      jscript.append(holdstream + " = ");
      jscript.appendContext().append(".getTemplateStream()").endStatement();
      jscript.appendContext().append(".setTemplateStream(memStream)").endStatement();

      // now process nested instructions in that new stream.
      for ( Enumeration f =
          element.getChildren().elements();
          f.hasMoreElements();) {
        ScriptElement na = ((ElementNode)
          f.nextElement()).handler;

        if ( na != null) {
          na.generate( jscript );
        }
      }

      // get the captured string from the temp stream.
      CodeValue valueC = new CodeValue();
      valueC.code = "streamVal";
      jscript.append("String streamVal = Utilities.getString(memStream.toByteArray())").endStatement();

      jscript.append("RSBSetcKeyWord").append(".Exec(");
      jscript.appendArguments( "RSBSetcKeyWord", getName(), itemExpr, attrExpr, valueC, nsExpr, copyExpr ).append(", ");
      jscript.appendContext().append(")").endStatement().outdent();

      // finally restore the stream
      jscript.append("} finally {").newLine().indent();
      jscript.appendContext().append(".setTemplateStream(" + holdstream + ")").endStatement().outdent();
      jscript.append("}").newLine();

    }
    else if ( value != null ) {
      //generate the inline code for the method using the setElement keyword.
      jscript.append(setKeyWord).append(".Exec(");
      jscript.appendArguments( setKeyWord, getName(), itemExpr, attrExpr, value, nsExpr, copyExpr ).append(", ");
      jscript.appendContext().append(")").endStatement();
    }
  }
}
