/*
 * Qualifies table references in parsed statements by filling in a missing catalog and schema from
 * lookups in the execution context. It recurses through unions, join chains, nested tables and the
 * queries embedded in insert, update and delete statements. Named-query names are collected once,
 * lowercased, and never looked up. When a lookup returns more than one table, an ambiguity error
 * is thrown.
 */
package PriroRio;

import java.util.HashSet;
import java.util.List;

public class TableAliasResolver extends QueryResolver  {
  public TableAliasResolver(QueryResolver parent, List<Exception> errors) {
    super(parent, errors);
  }
  @Override
  public void resolveNode(Statement node, ExecutionContext context, Scope scope) throws Exception {
  	// Filled from the first node this resolver sees and reused on every later call, including the
  	// recursive ones.
  	if(excludedNames == null){
  		excludedNames = collectNames(node.getNamedQueries());
  	}
  	if (node instanceof SelectStatement) {
      if (node instanceof UnionStatement) {
        resolveNode( ((UnionStatement) node).getLeft(), context, scope);
        resolveNode(((UnionStatement) node).getRight(),context, scope);
      } else {  
	      SelectQuery s = (SelectQuery)node;
	      new ReferenceValidator(this, errors, context, scope).visit(node);
	      // Without a context, references are validated but left unqualified.
	      if (context == null) {
	        return;
	      }    
	      ForeignKey fk = s.getTable();
	      if (fk == null) {
    	    return ;
    	  }  
		  if(fk.isVirtual()){
		  	return;
		  }
      ForeignKey table = resolveTableRef(fk, context);      
      Join join  = table.getJoin();
      // Walks the join chain from the resolved table. When resolution returns a new key, the join
      // is rebuilt with the same type, condition, using clause and hints, then swapped into the
      // chain. The next join is read from the resolved key.
      while (join != null) { 
      	fk = join.getTable();
	      fk = resolveTableRef(fk, context);
	      if (fk != join.getTable()) {
	        Join resolvedJoin = new Join(join.getJoinType(), fk, join.getCondition(), join.getUsing(), join.getHints());
	         table = JoinRewriter.replaceJoin(table, join, resolvedJoin);
	      }
	      join = fk.getJoin();
     }
  	  s.setTable(table);  
      }
    } else if(node instanceof InsertStatement || node instanceof UpdateStatement || node instanceof DeleteStatement) {	    
	   SelectStatement s;
	   // The target table is qualified first (left as written without a context, as on the select
	   // path), then any embedded query is resolved through the select path.
	   ForeignKey fk = context == null ? node.getTable() : resolveTableRef(node.getTable(), context);  
  	   node.setTable(fk);	   
	   if(node instanceof InsertStatement){
	   		s = ((InsertStatement)node).getQuery();
	   }else if(node instanceof UpdateStatement)
	   {
	   		s = ((UpdateStatement)node).getQuery();
	   }else{
	       	s = ((DeleteStatement)node).getQuery();
	   }

	   if(s != null){
		   resolveNode(s, context, scope);
	   }
  }
  }
  private ForeignKey resolveTableRef(ForeignKey key,ExecutionContext context) throws Exception {

    if (key.isNested()) {      
      // A nested table is resolved by wrapping it in a temporary select with an empty column list
      // and recursing.
      SelectQuery t = new SelectQuery(null);
      t.setTable(key.getNestedTable());
      t.setColumns(new ColumnList<Column>());
      resolveNode(t, context, Scope.of(t));
      if(key.getNestedTable() != t.getTable()){
		// The key is rebuilt only when the nested table changed. The rebuilt key passes null for
		// catalog and schema and clears query and options.
		key  =  ForeignKey.builder(null, null, key.getName())
			.withAlias(key.getAlias()).withJoin(key.getJoin()).withNestedTable(t.getTable())
			.withQuery(null)
			.withOptions(null)
			.build();
      }
    }
    else if(!key.isBound()){
      // Only unbound keys that lack a catalog or a schema are looked up. Names that match a named
      // query are skipped.
      if(!isIgnoredTable(key) && (key.getCatalog() == null || key.getSchema() == null)){
	      TableInfo metadata = lookupTable(key, context);
	      if (metadata != null) {
	        key = new ForeignKey.Builder(key).withCatalog(metadata.getCatalog()).withSchema(metadata.getSchema()).build();
	      }
      }
    }
    return key;
  }
  
  private static TableInfo lookupTable(ForeignKey key, ExecutionContext context) throws Exception {
    
    // The alternate lookup runs only when the exact lookup finds nothing, because more than one
    // exact match already throws.
    TableInfo[] tables = context.findTables(key.getCatalog(), key.getSchema(), key.getName());
    TableInfo match = pickTable(key, tables);
    if (match != null) {
      return match;
    }

    tables = context.findAlternateTables(key.getCatalog(), key.getSchema(), key.getName());
    return pickTable(key, tables);
  }
    
  private static TableInfo pickTable(ForeignKey key, TableInfo[] tables) throws  Exception {
  	
    // Two or more matches throw an ambiguity error, one match is returned, and none or null
    // returns null.
    if (tables != null && tables.length > 1) {
      throw ExceptionWrapper.wrap(new ArgumentException.Builder()
        .code(0)
        .category(ErrorCategory.SQL)
        .message("Table '{0}' is ambiguous.", new Object[]{key.getQualifiedName()})
        .property("exception.code", "Table Ambiguous Exception")
                .build());
    }
    else if (tables != null && tables.length == 1) {
      return tables[0];
    }
    else {
      return null;
    }
  }

  private HashSet<String> excludedNames = null;
  private HashSet<String> collectNames(ColumnList <NamedQuery> namedQueries)
  {
  	HashSet <String> hash = new HashSet<String>();
  	if(namedQueries != null){
  		for (int i=0;i < namedQueries.size(); i++)
  		{
  			// Lowercased so that matching ignores case; for example, a named query "Orders"
  			// excludes a table reference "orders".
  			hash.add(namedQueries.get(i).getName().toLowerCase());
  		}
  	}
  	return hash;
  }  

  private boolean isIgnoredTable(ForeignKey table)
  {
  	// Only simple, unqualified references can be ignored.
  	if(!TableReferences.isSimple(table) || table.getCatalog() != null || table.getSchema() != null) return false;
  	return excludedNames.contains(table.getName().toLowerCase());
  }
}
